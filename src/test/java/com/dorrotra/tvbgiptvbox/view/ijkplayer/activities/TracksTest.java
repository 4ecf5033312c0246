/*
 * Checks the track popup and the media-information dialog against film 1's streams (one video, two
 * audio, one subtitle) and film 3's single video stream. openTracks opens the popup from the
 * subtitle button, labels reads a radio group with "* " marking the checked button, and choose
 * clicks one and expects the popup closed; choices are expected to reach the engine and the
 * preferences.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.activities;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrotra.tvbgiptvbox.R;

import org.junit.Before;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TracksTest extends PlayerTestBase {

    @Before
    public void installAsNew() {
        installedDaysAgo(0);
    }

    private View openTracks() {
        // OK while the controls are up hides them (see PlaybackTest), so it is pressed only when
        // they are hidden.
        if (!shown(R.id.controls)) {
            showControls();
        }
        click(R.id.exo_subtitle);
        // Robolectric records the latest popup window shown in the app.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private List<String> labels(RadioGroup group) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            labels.add((button.isChecked() ? "* " : "") + button.getText());
        }
        return labels;
    }

    private void choose(View popup, int groupId, int index) {
        ((RadioGroup) popup.findViewById(groupId)).getChildAt(index).performClick();
        // Half a second lets the track change and the dismissal run.
        idle(500);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void popupListsTheTracksAndSelectsTheChosenOne() {
        open("api", 1);
        idle(9000);
        View popup = openTracks();
        // Each group starts with Disable and each track label begins with its stream index, so
        // audio is 1 and 2 and the subtitle 3.
        assertEquals(Arrays.asList("Disable", "* 0, H.264 / AVC, 1920 x 1080, 25.00 fps"),
                labels((RadioGroup) popup.findViewById(R.id.video_radio_group)));
        assertEquals(Arrays.asList("Disable", "* 1, AAC (Advanced Audio Coding), 48000 Hz, stereo, eng",
                "2, ATSC A/52A (AC-3), 48000 Hz, 6 channels, fra"), labels((RadioGroup) popup.findViewById(R.id.audio_radio_group)));
        assertEquals(Arrays.asList("* Disable", "3, SubRip subtitle"), labels((RadioGroup) popup.findViewById(R.id.subtitle_radio_group)));
        assertFalse(popup.findViewById(R.id.tv_no_audio_track).isShown());
        Spinner fontSize = (Spinner) popup.findViewById(R.id.subtitle_font_size);
        assertEquals("20", fontSize.getSelectedItem());
        // Index 2 of the font-size spinner is "24", saved once the looper runs.
        fontSize.setSelection(2);
        idle(0);
        assertEquals("24", pref("pref.using_sub_font_size"));

        long position = engine().getCurrentPosition();
        choose(popup, R.id.audio_radio_group, 2);
        assertEquals(2, engine().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO));
        // Switching to the French AC-3 track keeps the position: only the 500 ms idle is added,
        // within 300.
        assertEquals(position + 500, engine().getCurrentPosition(), 300);
        assertEquals("2", pref("currentAudioTrack"));

        // Button 1 selects subtitle stream 3; Disable then gives -1 in both the engine and the
        // saved preference.
        choose(openTracks(), R.id.subtitle_radio_group, 1);
        assertEquals(3, engine().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT));
        choose(openTracks(), R.id.subtitle_radio_group, 0);
        assertEquals(-1, engine().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT));
        assertEquals("-1", pref("currentSubtitleTrack"));
        assertFalse(shown(R.id.app_video_subtitle));
    }

    @Test
    public void aTypeWithNoTrackSaysSo() {
        // Film 3 has only a video stream, so the audio and subtitle groups each show their empty
        // note.
        open("api", 3);
        View popup = openTracks();
        assertTrue(popup.findViewById(R.id.tv_no_audio_track).getVisibility() == View.VISIBLE);
        assertTrue(popup.findViewById(R.id.tv_no_subtitle_track).getVisibility() == View.VISIBLE);
        assertFalse(popup.findViewById(R.id.tv_no_video_track).getVisibility() == View.VISIBLE);
    }

    /**
     * Gathers texts depth-first in layout order; any TextView, Buttons included, is read and ends
     * the descent there.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void mediaInformationListsEveryStream() {
        open("api", 1);
        showControls();
        click(R.id.exo_info);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), texts);
        // Joined with | so label and value pairs are checked in order as one string, shown whole
        // on failure.
        String all = String.join("|", texts);
        assertTrue(all, all.contains("Media information|"));
        // Bit rates 4500000, 128000 and 384000 show as kb/s, 2 channels as stereo and 6 as "6
        // channels"; only the selected video and audio streams are marked, and the AC-3 stream's
        // empty profile leaves an empty field between bars.
        assertTrue(all, all.contains("Media|Name|1 - The Long Voyage|Length|01:30:00|"
                + "Stream #0 (selected video track)|Type|Video|Language|und|Codec|H.264 / AVC|Profile level|High 4.1|"
                + "Pixel format|yuv420p|Resolution|1920 x 1080|Frame rate|25.00|Bit rate|4500 kb/s|"
                + "Stream #1 (selected audio track)|Type|Audio|Language|eng|Codec|AAC (Advanced Audio Coding)|"
                + "Profile level|LC|Sample rate|48000 Hz|Channels|stereo|Bit rate|128 kb/s|"
                + "Stream #2|Type|Audio|Language|fra|Codec|ATSC A/52A (AC-3)|Profile level||Sample rate|48000 Hz|"
                + "Channels|6 channels|Bit rate|384 kb/s|Stream #3|Type|Timed text|Language|eng|"));
        // The negative button closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }
}
