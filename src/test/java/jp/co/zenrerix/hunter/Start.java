/*
 * Runs the whole start-up as one test that asserts nothing and prints the app's log and host
 * milestones to stdout. The grant and the result callback both come after the launcher has asked,
 * as a user's Allow would. Then 500 ms of main-looper time lets the launcher start the game, its
 * intent builds the game activity, and 2500 ms more lets the game's timed steps pass. HunterTest
 * uses overlays and PERMISSIONS from here.
 */
package jp.co.zenrerix.hunter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a device would, with Robolectric as the host: the launcher, the user's Allow
 * on the permission request, the splash, the game screen and its banner. The app's log goes to
 * stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Order matters: HunterTest compares requested permissions with this array as a list, and
     * result arrays are built index by index to match it.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS};

    /** Splash overlays still in the window manager. */
    static long overlays() {
        // Counts RelativeLayout roots among all window views; any other RelativeLayout window
        // would be counted as a splash too.
        return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(v -> v instanceof RelativeLayout).count();
    }

    @Test
    public void run() {
        // Sends Robolectric's captured log lines to stdout as they are written.
        ShadowLog.stream = System.out;
        RuntimeEnvironment.setQualifiers("w360dp-h720dp-xhdpi");
        System.out.println("host: launching qxactivity");
        qxactivity launcher = Robolectric.buildActivity(qxactivity.class).setup().get();
        System.out.println("host: the user allows the permissions");
        Application app = RuntimeEnvironment.getApplication();
        // Granting on the application before the callback makes any permission check the callback
        // does see them held.
        shadowOf(app).grantPermissions(PERMISSIONS);
        launcher.onRequestPermissionsResult(100, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        System.out.println("host: qxactivity started " + started.getComponent().getClassName());
        Robolectric.buildActivity(StarsMainActivity.class, started).setup();
        // 2500 ms covers the 2000 ms banner delay and the overlay that HunterTest sees gone by
        // 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        System.out.println("host: launcher finished " + launcher.isFinishing() + ", splash overlays left "
                + overlays() + ", game screen up");
    }
}
