/*
 * Checks the trial gate on the package's first-install time: left as Robolectric sets it, playback
 * is blocked while the opened film is still stored, a first install trialDays - 1 days ago plays,
 * and trialDays days ago is blocked again.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.activities;

import com.dorrotra.tvbgiptvbox.R;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.util.InstallInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TrialTest extends PlayerTestBase {

    @Test
    public void robolectricsInstallTimeBlocksPlaybackButStoresTheFilm() {
        open("api", 2);
        assertTrue(shown(R.id.app_video_status));
        assertNull(engine());
        // Film 2 is stored as stream 102 at list index 1.
        assertEquals("102", pref("currentlyPlayingVideo"));
        assertEquals("1", pref("currentlyPlayingVideoPosition"));
    }

    @Test
    public void playsOnTheTrialsLastDayAndIsBlockedAfter() {
        installedDaysAgo(InstallInfo.getTrialDays() - 1);
        open("api", 1);
        assertTrue(engine().isPlaying());
        assertFalse(shown(R.id.app_video_status));

        installedDaysAgo(InstallInfo.getTrialDays());
        launch(1);
        assertNull(engine());
        assertTrue(shown(R.id.app_video_status));
    }
}
