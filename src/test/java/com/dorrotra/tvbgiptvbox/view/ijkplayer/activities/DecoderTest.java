/*
 * Drives the player through the PlayerTestBase helpers to check the decoder buttons. Switching
 * must store the choice, reopen the engine with the matching mediacodec option and continue from
 * the same position. A newly launched title must keep the stored choice.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.activities;

import com.dorrotra.tvbgiptvbox.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DecoderTest extends PlayerTestBase {

    @Before
    public void installAsNew() {
        // Each test starts with the app installed that same day.
        installedDaysAgo(0);
    }

    @Test
    public void decoderButtonsSwitchAndGoOnFromTheSamePoint() {
        open("api", 1);
        idle(39000);
        showControls();
        assertTrue(shown(R.id.exo_decoder_sw));
        assertFalse(shown(R.id.exo_decoder_hw));
        click(R.id.exo_decoder_sw);
        // Switching saves the current point as currentSeekTime before reopening, here 40000 within
        // 100.
        assertEquals(40000, Integer.parseInt(pref("currentSeekTime")), 100);
        assertEquals("Hardware decoder", pref("pref.using_media_codec"));
        // Running the queued work lets the new engine open and prepare.
        idle(0);
        assertTrue(shown(R.id.exo_decoder_hw));
        assertEquals("1", engine().getOption(4, "mediacodec"));
        assertEquals(40000, engine().getCurrentPosition(), 100);
        assertTrue(engine().isPlaying());

        // A second title, launched after the switch, starts with the hardware decoder already
        // chosen.
        launch(2);
        assertTrue(shown(R.id.exo_decoder_hw));
        assertFalse(shown(R.id.exo_decoder_sw));
        assertEquals("1", engine().getOption(4, "mediacodec"));
        idle(4000);
        showControls();
        click(R.id.exo_decoder_hw);
        idle(0);
        assertEquals("Software decoder", pref("pref.using_media_codec"));
        assertTrue(shown(R.id.exo_decoder_sw));
        assertEquals("0", engine().getOption(4, "mediacodec"));
        // After switching back, playback resumes where it was, at 5000 within 100.
        assertEquals(5000, engine().getCurrentPosition(), 100);
    }
}
