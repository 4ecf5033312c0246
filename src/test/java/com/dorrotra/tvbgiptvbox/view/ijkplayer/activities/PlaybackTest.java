/*
 * Checks that the VOD player opens the film chosen by VIDEO_NUM with its engine options, falls
 * back to the first film for an unknown number, reports an empty list, and handles play and pause
 * controls, media keys, the controls timeout, back and activity stop and restart.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.activities;

import android.view.KeyEvent;
import android.widget.SeekBar;

import com.dorrotra.tvbgiptvbox.R;
import com.dorrotra.tvbgiptvbox.model.ListCache;
import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.PlayerManager;
import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.PlayerOption;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import host.SampleCatalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlaybackTest extends PlayerTestBase {

    @Before
    public void installAsNew() {
        installedDaysAgo(0);
    }

    @Test
    public void opensTheFilmOfVideoNumWithItsOptions() {
        // An option added to the shared default video info is expected to reach the engine along
        // with the player's own.
        PlayerManager.getInstance().getDefaultVideoInfo().addOption(PlayerOption.create(1, "timeout", 5000000L));
        open("api", 2);
        assertEquals("2 - Night Harbour", text(R.id.app_video_title));
        assertEquals(SampleCatalogue.MOVIE_PREFIX + "102.mp4", videoView().getVideoInfo().getUri().toString());
        assertEquals("5000000", engine().getOption(1, "timeout"));
        assertEquals("1", engine().getOption(1, "multiple_requests"));
        assertEquals("1", engine().getOption(4, "subtitle"));
        assertEquals("0", engine().getOption(4, "mediacodec"));
        assertEquals("842225234", engine().getOption(4, "overlay-format"));
        assertEquals("Connection: keep-alive\r\nuser-agent: MediaBoxPlayer\r\n", engine().getOption(1, "headers"));
        assertTrue(engine().isPlaying());
    }

    @Test
    public void m3uLoginPlaysTheItemsOwnUrlAndAnUnknownNumberTheFirstFilm() {
        // An m3u login plays the URL stored on the list item rather than the movie URL an API
        // login gets.
        open("m3u", 3);
        assertEquals(SampleCatalogue.M3U_PREFIX + "Quiet_Fields.avi", videoView().getVideoInfo().getUri().toString());
        // 42 matches no film, so intent() adds no film extras and the player falls back to film 1.
        open("api", 42);
        assertEquals("1 - The Long Voyage", text(R.id.app_video_title));
        assertTrue(engine().isPlaying());
    }

    @Test
    public void emptyListShowsNoChannelFound() {
        SampleCatalogue.load(app, "api");
        // The login is written first, then the list emptied, so there is a login but nothing to
        // play and no engine.
        ListCache.getInstance().setVideoList(new ArrayList<>());
        launch(1);
        assertTrue(shown(R.id.app_video_status));
        assertEquals("No channel found", text(R.id.app_video_status_text));
        assertNull(engine());
    }

    @Test
    public void buttonsAndKeysPauseAndResume() {
        open("api", 1);
        showControls();
        click(R.id.exo_pause);
        assertFalse(engine().isPlaying());
        assertTrue(shown(R.id.exo_play));
        assertFalse(shown(R.id.exo_pause));
        click(R.id.exo_play);
        assertTrue(engine().isPlaying());
        assertTrue(shown(R.id.exo_pause));
        // Sent as key-up events; PLAY_PAUSE, SPACE and HEADSETHOOK toggle, and STOP leaves
        // playback paused.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_STOP};
        boolean[] playing = {false, true, false, true, false, true, false};
        for (int i = 0; i < keys.length; i++) {
            keyUp(keys[i]);
            assertEquals("key " + keys[i], playing[i], engine().isPlaying());
            assertEquals(playing[i], shown(R.id.exo_pause));
        }
    }

    @Test
    public void playDoesNothingWhileThePlayerIsInError() {
        // Stream id 999 gives a URL the catalogue never passed to IjkMediaPlayer.setMedia, so film
        // 1 ends in state -1 and play cannot start it.
        SampleCatalogue.load(app, "api").get(0).setStreamId("999");
        launch(1);
        showControls();
        click(R.id.exo_play);
        assertEquals(-1, videoView().getPlayer().getCurrentState());
        assertFalse(shown(R.id.exo_pause));
    }

    @Test
    public void okShowsControlsWithProgressThatHideAfterSevenSeconds() {
        open("api", 1);
        // At 30000 ms (1000 from launch plus 29000) the controls are still hidden.
        idle(29000);
        assertFalse(shown(R.id.controls));
        showControls();
        assertTrue(shown(R.id.app_video_top_box) && shown(R.id.controls) && shown(R.id.ll_seekbar_time));
        assertTrue(shown(R.id.exo_pause));
        SeekBar seekBar = (SeekBar) view(R.id.app_video_seekBar);
        // Progress is out of 1000: 1000 * 30000 / 5400000 truncates to 5 in long arithmetic;
        // 5400000 ms shows as 01:30:00.
        assertEquals(1000L * 30000 / 5400000, seekBar.getProgress());
        assertEquals(1000, seekBar.getSecondaryProgress());
        assertEquals("00:30", text(R.id.app_video_currentTime));
        assertEquals("01:30:00", text(R.id.app_video_endTime));
        idle(5500);
        assertEquals("00:35", text(R.id.app_video_currentTime));
        // DPAD_RIGHT restarts the hide timer: the controls are still up 6500 ms later and gone at
        // 7500.
        keyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(6500);
        assertTrue(shown(R.id.controls));
        idle(1000);
        assertFalse(shown(R.id.controls) || shown(R.id.app_video_top_box));

        // With the controls hidden, the pause click only shows them and playback goes on; OK then
        // hides them again.
        click(R.id.exo_pause);
        assertTrue(shown(R.id.controls));
        assertTrue(engine().isPlaying());
        showControls();
        assertFalse(shown(R.id.controls));
    }

    @Test
    public void backHidesTheControlsThenLeaves() {
        open("api", 1);
        showControls();
        // The first back only hides the controls; the second finishes the activity.
        activity.onBackPressed();
        assertFalse(shown(R.id.controls));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopReleasesThePlayerAndResumePlaysAgain() {
        open("api", 1);
        // Stopping releases the engine; restart and resume build a new one that plays once the
        // looper runs.
        controller.pause().stop();
        assertNull(engine());
        controller.restart().resume();
        idle(0);
        assertTrue(engine().isPlaying());
    }
}
