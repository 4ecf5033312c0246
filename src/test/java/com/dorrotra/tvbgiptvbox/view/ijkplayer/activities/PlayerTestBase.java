/*
 * Opens one NSTIJKPlayerVODActivity at a time through Robolectric and reads back its views, engine
 * and preferences. controller and activity always refer to the latest player: launch destroys any
 * earlier one before building the next, and closePlayer destroys the last after each test. The
 * catalogue must be loaded before launch, and the view and engine helpers need a launched
 * activity.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.activities;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.VideoView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import host.SampleCatalogue;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the player as the calling screen does, with the sample catalogue, and drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    /**
     * 24L keeps the product long, so days * DAY is also computed in long.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<NSTIJKPlayerVODActivity> controller;
    protected NSTIJKPlayerVODActivity activity;

    /**
     * Backdates the package's first-install time; TrialTest shows playback depends on it.
     */
    protected void installedDaysAgo(int days) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * DAY;
    }

    /**
     * Loading comes first because intent() copies the chosen film's extras from ListCache.
     */
    protected void open(String loginType, int videoNum) {
        SampleCatalogue.load(app, loginType);
        launch(videoNum);
    }

    protected void launch(int videoNum) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(NSTIJKPlayerVODActivity.class, SampleCatalogue.intent(app, videoNum)).setup();
        activity = controller.get();
        // One simulated second runs the start-up work, so tests begin about 1000 ms into the film.
        idle(1000);
    }

    @After
    public void closePlayer() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected void idle(long ms) {
        // Runs main-looper tasks due within ms of simulated time; idle(0) runs only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected VideoView videoView() {
        return (VideoView) activity.findViewById(com.dorrotra.tvbgiptvbox.R.id.video_view);
    }

    /**
     * Null when no engine exists, e.g. after stop or when playback is blocked.
     */
    protected IjkMediaPlayer engine() {
        return videoView().getPlayer().getMediaPlayer();
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    protected boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
    }

    protected void keyDown(int keyCode) {
        // Calls the activity's handlers directly, bypassing focus and view dispatch.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    protected void keyUp(int keyCode) {
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * OK while the controls are hidden shows them.
     */
    protected void showControls() {
        keyUp(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * Reads the key named like the file itself; any type becomes text, e.g. int 2 gives "2", and a
     * missing key gives "null".
     */
    protected String pref(String file) {
        return String.valueOf(app.getSharedPreferences(file, 0).getAll().get(file));
    }
}
