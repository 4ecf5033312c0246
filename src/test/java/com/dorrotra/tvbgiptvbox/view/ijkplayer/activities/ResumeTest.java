/*
 * Checks the resume prompt: reopening a film that has played shows a dialog and starts no engine,
 * and its buttons resume from the saved position, start over from 0 or leave the player. reopen
 * expects the dialog up; press clicks one button and expects it closed.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.activities;

import android.app.Dialog;
import android.widget.TextView;

import com.dorrotra.tvbgiptvbox.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ResumeTest extends PlayerTestBase {

    @Before
    public void installAsNew() {
        installedDaysAgo(0);
    }

    private Dialog reopen(String loginType, int videoNum) {
        open(loginType, videoNum);
        assertNull(engine());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedProgressOffersResumeOrStartOver() {
        open("api", 2);
        // 1000 from launch plus 60000 gives 61000 ms of progress, where resume picks up.
        idle(60000);
        Dialog dialog = reopen("api", 2);
        // The dialog title has no spaces around the dash, unlike the player's title.
        assertEquals("2-Night Harbour", ((TextView) dialog.findViewById(R.id.tv_movie_id)).getText().toString());
        press(dialog, R.id.bt_resume);
        assertEquals(61000, engine().getCurrentPosition(), 100);
        assertTrue(engine().isPlaying());

        press(reopen("api", 2), R.id.bt_start_over);
        assertEquals(0, engine().getCurrentPosition(), 100);
        assertTrue(engine().isPlaying());

        // Film 3 never played, so it starts without the prompt.
        open("api", 3);
        assertTrue(engine().isPlaying());
    }

    @Test
    public void m3uProgressIsFoundByUrlAndCancelLeaves() {
        open("m3u", 1);
        // 31000 = 1000 from launch plus 30000.
        idle(30000);
        press(reopen("m3u", 1), R.id.bt_resume);
        assertEquals(31000, engine().getCurrentPosition(), 100);

        press(reopen("m3u", 1), R.id.iv_cancel);
        assertTrue(activity.isFinishing());
    }
}
