package host;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrotra.tvbgiptvbox.R;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.activities.NSTIJKPlayerVODActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. NSTIJKPlayerVODActivity is hosted code and Robolectric stands in for its host, the
 * device: this opens the activity as the calling screen does, with an API login and the sample
 * catalogue, lets a few seconds pass, presses OK to show the controls, and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void openFilm() {
        Application app = RuntimeEnvironment.getApplication();
        SampleCatalogue.load(app, "api");
        int videoNum = Integer.getInteger("video.num", 1);
        NSTIJKPlayerVODActivity activity = Robolectric.buildActivity(NSTIJKPlayerVODActivity.class,
                SampleCatalogue.intent(app, videoNum)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View status = activity.findViewById(R.id.app_video_status);
        System.out.println("title:        " + text(activity, R.id.app_video_title));
        System.out.println("status line:  " + (status.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + " \"" + text(activity, R.id.app_video_status_text) + "\"");
        System.out.println("button shown: " + (activity.findViewById(R.id.exo_pause).getVisibility() == View.VISIBLE ? "pause" : "play"));
        System.out.println("time:         " + text(activity, R.id.app_video_currentTime) + " / " + text(activity, R.id.app_video_endTime));
    }

    private static CharSequence text(NSTIJKPlayerVODActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
