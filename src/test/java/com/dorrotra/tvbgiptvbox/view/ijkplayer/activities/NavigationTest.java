/*
 * Checks how the VOD player changes films and position: DPAD and channel keys move through the
 * cached list and wrap at both ends, seek keys add ten seconds a press, and the aspect-ratio
 * button cycles six modes and saves the choice. Times are simulated looper time advanced by idle,
 * starting about 1000 ms into the film.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrotra.tvbgiptvbox.R;
import com.dorrotra.tvbgiptvbox.model.ListCache;

import org.junit.Before;
import org.junit.Test;

import host.SampleCatalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NavigationTest extends PlayerTestBase {

    /**
     * Without a fresh install time the player blocks playback, as TrialTest shows.
     */
    @Before
    public void installAsNew() {
        installedDaysAgo(0);
    }

    /**
     * After a switch key this URI lags the title, which changes at once, until the delayed switch
     * runs.
     */
    private String uri() {
        return videoView().getVideoInfo().getUri().toString();
    }

    @Test
    public void downAndUpSwitchFilmsWrappingAtBothEnds() {
        // Film 1 is at index 0, so DPAD_DOWN wraps to 103 at index 2.
        open("api", 1);
        // A saved audio track that a film switch is expected to clear.
        app.getSharedPreferences("currentAudioTrack", 0).edit().putInt("currentAudioTrack", 2).apply();
        keyDown(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("3 - Quiet Fields", text(R.id.app_video_title));
        assertEquals(SampleCatalogue.MOVIE_PREFIX + "101.mkv", uri());
        idle(200);
        assertEquals(SampleCatalogue.MOVIE_PREFIX + "103.avi", uri());
        assertEquals(0, engine().getCurrentPosition());
        assertTrue(engine().isPlaying());
        assertEquals("103", pref("currentlyPlayingVideo"));
        assertEquals("2", pref("currentlyPlayingVideoPosition"));
        assertFalse(app.getSharedPreferences("currentAudioTrack", 0).contains("currentAudioTrack"));

        keyDown(KeyEvent.KEYCODE_DPAD_UP);
        idle(200);
        assertEquals(SampleCatalogue.MOVIE_PREFIX + "101.mkv", uri());

        // Two presses 100 ms apart step index 0 to 1 to 2; the URI stays 101 until 200 ms after
        // the last press, so 102 is never loaded.
        keyDown(KeyEvent.KEYCODE_CHANNEL_UP);
        idle(100);
        keyDown(KeyEvent.KEYCODE_CHANNEL_UP);
        idle(100);
        assertEquals(SampleCatalogue.MOVIE_PREFIX + "101.mkv", uri());
        idle(100);
        assertEquals("3 - Quiet Fields", text(R.id.app_video_title));
        assertEquals(SampleCatalogue.MOVIE_PREFIX + "103.avi", uri());
    }

    @Test
    public void aListOfOneFilmDoesNotSwitch() {
        // subList is a view, so clearing it drops films 2 and 3; the size check below shows
        // ListCache holds this same list.
        SampleCatalogue.load(app, "api").subList(1, 3).clear();
        launch(1);
        keyDown(KeyEvent.KEYCODE_DPAD_UP);
        idle(200);
        assertEquals(1, ListCache.getInstance().getVideoList().size());
        assertEquals(SampleCatalogue.MOVIE_PREFIX + "101.mkv", uri());
        // About 1200 ms: 1000 from launch plus 200 idle, so nothing switched or restarted.
        assertEquals(1200, engine().getCurrentPosition(), 100);
    }

    @Test
    public void forwardAndRewindAddUpTenSecondsAPress() {
        open("api", 1);
        idle(59000);
        for (int i = 0; i < 3; i++) {
            keyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        }
        assertEquals("+30s", text(R.id.tv_seek_overlay));
        assertTrue(shown(R.id.ll_seek_overlay));
        idle(1000);
        // 91000 = 60000 reached before the presses + 1000 played + the three presses summed to
        // 30000; the next press gives 91000 + 10000 + 1000 = 102000.
        assertEquals(91000, engine().getCurrentPosition(), 100);
        keyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals("+10s", text(R.id.tv_seek_overlay));
        idle(1000);
        assertEquals(102000, engine().getCurrentPosition(), 100);
        idle(3000);
        assertFalse(shown(R.id.ll_seek_overlay));

        engine().seekTo(5000);
        // REWIND and STEP_BACKWARD each count -10 s; 5000 + 1000 - 20000 is below zero, and the
        // seek stops at exactly 0.
        keyDown(KeyEvent.KEYCODE_MEDIA_REWIND);
        keyDown(KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD);
        assertEquals("-20s", text(R.id.tv_seek_overlay));
        idle(1000);
        assertEquals(0, engine().getCurrentPosition());
        idle(3000);

        click(R.id.exo_pause);
        keyDown(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertFalse(shown(R.id.ll_seek_overlay));
    }

    @Test
    public void aspectRatioCyclesSixModesAndIsSaved() {
        open("api", 3);
        ViewGroup.LayoutParams render = videoView().getChildAt(0).getLayoutParams();
        int width = videoView().getWidth();
        int height = videoView().getHeight();
        assertEquals(Math.round(width * 9 / 16.0), render.height);
        String[] labels = {"4:3", "Fit parent", "Fill parent", "Wrap content", "Match parent", "16:9"};
        // Film 3's video is 720 x 576, so fit, fill and wrap keep 720/576 while match parent takes
        // the view's own shape.
        double[] shapes = {4 / 3.0, 720 / 576.0, 720 / 576.0, 720 / 576.0, (double) width / height, 16 / 9.0};
        showControls();
        for (int i = 0; i < labels.length; i++) {
            click(R.id.btn_aspect_ratio);
            idle(0);
            render = videoView().getChildAt(0).getLayoutParams();
            assertEquals(labels[i], text(R.id.app_aspect_ratio_text));
            assertEquals(labels[i], shapes[i], (double) render.width / render.height, 0.01);
            // Wrap content keeps the video's 720 pixels; the other modes meet the view on one
            // side, and only fill parent overflows it.
            if (i == 3) {
                assertEquals(720, render.width);
            } else {
                assertTrue(labels[i], render.width == width || render.height == height);
                assertEquals(labels[i], i == 2, render.width > width || render.height > height);
            }
        }
        assertTrue(shown(R.id.ll_aspect_ratio));
        idle(3000);
        assertFalse(shown(R.id.ll_aspect_ratio));

        click(R.id.btn_aspect_ratio);
        // A seventh click wraps to 4:3, saved in loginPrefs as 5.
        assertEquals(5, app.getSharedPreferences("loginPrefs", 0).getInt("aspect_ratio", -1));
        // The next film opens after the click's layout pass, as a user's would.
        idle(100);
        launch(2);
        assertEquals(5, videoView().getVideoInfo().getAspectRatio());
        View laidOut = videoView().getChildAt(0);
        assertEquals(4 / 3.0, (double) laidOut.getWidth() / laidOut.getHeight(), 0.01);
        assertTrue(laidOut.getWidth() == width || laidOut.getHeight() == height);
    }
}
