/*
 * Robolectric tests that drive the launcher activity qxactivity and the game activity
 * StarsMainActivity through their lifecycle and check the results through shadows: started
 * intents, requested permissions, toasts, log lines, window overlays and the view tree under the
 * content frame. Time moves only when a test idles the main looper for a set span, which runs the
 * delayed posts that come due in it. Tests share static state of the app, such as
 * StarsMainActivity.bannerONOFF and qxactivity.m_qxactivity, so a test that flips a static switch
 * restores it in finally. startGame is the common path: grant, build the launcher, let 500 ms
 * pass, then build the game from the intent the launcher started.
 */
package jp.co.zenrerix.hunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HunterTest {
    /**
     * Shares one array with Start so both hosts grant, request and compare the same three
     * permissions in the same order.
     */
    static final String[] PERMISSIONS = Start.PERMISSIONS;
    /**
     * Compared with equals against the latest toast, so the app's text and this one must match
     * character for character.
     */
    static final String TOAST = "部分权限未给与，可能造成游戏功能缺失！";

    /**
     * Advances the main looper's clock by millis and runs each task that comes due; threads other
     * than the main one are not driven by this.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * True if any captured line has exactly this message, whatever its tag or level; earlier lines
     * of the same test count too, so absence is checked before the step that would log it.
     */
    static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Granting on the shadow application makes every activity built afterwards see these
     * permissions as held.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Launches with the permissions granted and hands the launcher's Intent on, as the system does. */
    static ActivityController<StarsMainActivity> startGame() {
        // Granting before setup puts the launcher on the path where it starts the game after its
        // delay without a permission result.
        grant(PERMISSIONS);
        qxactivity launcher = Robolectric.buildActivity(qxactivity.class).setup().get();
        // 500 ms is the delay the first test pins; less would leave no started intent to hand on.
        idle(500);
        // setup runs create, start, postCreate, resume and visible on the game in that order.
        return Robolectric.buildActivity(StarsMainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /**
     * Index 0 of this frame is the engine's layout, index 1 the banner container once the game
     * adds it.
     */
    static ViewGroup content(StarsMainActivity game) {
        return game.findViewById(android.R.id.content);
    }

    @Test
    public void launchWithPermissionsStartsTheGameAfterTheSplash() {
        grant(PERMISSIONS);
        qxactivity launcher = Robolectric.buildActivity(qxactivity.class).setup().get();
        // One splash overlay is in the window manager straight after setup, and nothing has been
        // started yet.
        assertEquals(1, Start.overlays());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        idle(500);
        assertEquals(0, Start.overlays());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StarsMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launchWithoutPermissionsAsksThenStartsTheGameEvenWhenDenied() {
        qxactivity launcher = Robolectric.buildActivity(qxactivity.class).setup().get();
        // With nothing granted, the launcher requests all three permissions with code 100, in the
        // order of PERMISSIONS.
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        shadowOf(launcher).getNextStartedActivity(); // the system's permission dialog
        idle(500);
        // While the request is unanswered, the 500 ms delay alone starts nothing.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Even with all three denied, the launcher shows the warning toast and starts the game 500
        // ms later.
        launcher.onRequestPermissionsResult(100, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(TOAST, ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(StarsMainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameScreenPadsATallScreenRemovesItsSplashAndFinishesTheLauncher() {
        // 360x720 dp at xhdpi (2 px per dp) is a 720x1440 px screen, height twice the width.
        RuntimeEnvironment.setQualifiers("w360dp-h720dp-xhdpi");
        StarsMainActivity game = startGame().get();
        ViewGroup engine = (ViewGroup) content(game).getChildAt(0);
        assertEquals(2, engine.getChildCount());
        assertTrue(engine.getChildAt(0) instanceof ImageView && engine.getChildAt(1) instanceof ImageView);
        assertTrue(logged("--519"));
        // The launcher is reached through its static field and must already be finishing once the
        // game is set up.
        assertTrue(qxactivity.m_qxactivity.isFinishing());
        // A splash overlay is up again after the game is built and is gone within 2500 ms.
        assertEquals(1, Start.overlays());
        idle(2500);
        assertEquals(0, Start.overlays());
    }

    @Test
    public void bannerComesAfterTwoSecondsOnlyWhenSwitchedOn() {
        StarsMainActivity game = startGame().get();
        // Before any time passes the content frame holds only the engine; the banner container
        // appears at 2000 ms holding the stub's AD view.
        assertEquals(1, content(game).getChildCount());
        idle(2000);
        ViewGroup container = (ViewGroup) content(game).getChildAt(1);
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());

        // bannerONOFF is static and outlives this activity, so finally turns it back on; otherwise
        // later tests would get no banner.
        StarsMainActivity.bannerONOFF = false;
        try {
            game = startGame().get();
            idle(2000);
            assertEquals(1, content(game).getChildCount());
        } finally {
            StarsMainActivity.bannerONOFF = true;
        }
    }

    @Test
    public void gameCallsPlayTheRewardVideoAndEachRewardReachesTheGameOnce() {
        startGame();
        idle(2000);
        // dogmovie is expected to pay reward 5 and hintmovie reward 1, each logged exactly once;
        // the stub worker plays the whole video at once on show.
        StarsMainActivity.MrNCallJava("dogmovie");
        assertTrue(logged("onVideoComplete"));
        assertTrue(logged("MrNCallC reward 5"));
        assertFalse(logged("MrNCallC reward 1"));
        StarsMainActivity.MrNCallJava("hintmovie");
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("MrNCallC reward 1")).count());
    }

    @Test
    public void noNetworkOrAnUnknownKeyLoadsNothing() {
        StarsMainActivity game = startGame().get();
        idle(2000);
        // An unknown key loads no video, so no onAdLoaded : 1 line appears.
        StarsMainActivity.MrNCallJava("somemovie");
        assertFalse(logged("onAdLoaded : 1"));
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(StarsMainActivity.isNetworkConnected(game));
        // Clearing the active network info turns isNetworkConnected false; a null context gives
        // false as well.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(StarsMainActivity.isNetworkConnected(game));
        assertFalse(StarsMainActivity.isNetworkConnected(null));
        // With no network, even a known key loads and pays nothing.
        StarsMainActivity.MrNCallJava("hintmovie");
        assertFalse(logged("onAdLoaded : 1"));
        assertFalse(logged("MrNCallC reward 1"));
    }

    @Test
    public void ttttLogsFromItsThread() throws InterruptedException {
        startGame();
        StarsMainActivity.tttt();
        idle(3000);
        // tttt logs from its own thread, which idling the main looper does not run, so the log is
        // polled with real sleeps for up to 50 x 100 ms = 5 s.
        for (int i = 0; i < 50 && !logged("沉睡1========"); i++) {
            Thread.sleep(100);
        }
        assertTrue(logged("沉睡1========"));
    }

    @Test
    public void resumeTellsTheListenerAndDestroyRecyclesTheBanner() {
        ActivityController<StarsMainActivity> controller = startGame();
        AtomicInteger resumes = new AtomicInteger();
        // The listener is set after setup, so setup's own resume is not counted; two pause and
        // resume cycles give exactly 2.
        controller.get().setOnResumeListener(resumes::incrementAndGet);
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(2, resumes.get());

        idle(2000);
        ViewGroup container = (ViewGroup) content(controller.get()).getChildAt(1);
        assertEquals(1, container.getChildCount());
        // Destroy recycles the banner worker, and the stub's recycle empties the container.
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void gamePermissionResultWarnsOnlyWhenOneIsMissing() {
        StarsMainActivity game = startGame().get();
        // The same all-granted array goes in both times; the toast appears only after GET_ACCOUNTS
        // is denied on the application, so the warning does not follow this array alone.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        game.onRequestPermissionsResult(100, PERMISSIONS, results);
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        game.onRequestPermissionsResult(100, PERMISSIONS, results);
        assertEquals(TOAST, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adThreadFactoryNamesAndNormalisesItsThreads() {
        // Java threads take their creator's priority, so raising it to MAX checks that the factory
        // sets NORM_PRIORITY; finally puts the test thread back.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        try {
            StarsMainActivity.AdThreadFactory first = new StarsMainActivity.AdThreadFactory();
            StarsMainActivity.AdThreadFactory second = new StarsMainActivity.AdThreadFactory();
            Thread a = first.newThread(() -> { });
            Thread b = first.newThread(() -> { });
            Thread c = second.newThread(() -> { });
            // Splitting pool-id-3-thread-id-1-total-thread-num7 on "-" gives parts[2] = "3" and
            // parts[8] = "num7", read as pool 3 and total 7.
            String[] parts = a.getName().split("-");
            int pool = Integer.parseInt(parts[2]);
            int total = Integer.parseInt(parts[8].substring("num".length()));
            // Pool and total are read back, not fixed, since factories built earlier in the run
            // raise them; each factory counts its threads from 1, the pool number rises by one per
            // factory and the total by one per thread across all factories.
            assertEquals("pool-id-" + pool + "-thread-id-1-total-thread-num" + total, a.getName());
            assertEquals("pool-id-" + pool + "-thread-id-2-total-thread-num" + (total + 1), b.getName());
            assertEquals("pool-id-" + (pool + 1) + "-thread-id-1-total-thread-num" + (total + 2), c.getName());
            assertFalse(a.isDaemon());
            assertEquals(Thread.NORM_PRIORITY, a.getPriority());
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
    }
}
