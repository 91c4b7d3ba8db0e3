/*
 * Robolectric tests for UnityPlayerActivity2 that check its work mostly through log lines, using
 * the shared helpers in Calls. Each test builds the activity with start, idles the main looper,
 * acts on it, then asserts on logs by tag, on private fields read by reflection, and on activities
 * it started. The After method tears down the single controller. The game SDK stub and the ad
 * stubs post their answers on the main looper, so idling the looper is what delivers them. Tests
 * that blank a public static id put it back in a finally block, since static fields outlive a test
 * method.
 */
package com.unity3d.player;

import static com.zenrerix.android.Calls.count;
import static com.zenrerix.android.Calls.field;
import static com.zenrerix.android.Calls.idle;
import static com.zenrerix.android.Calls.idleFor;
import static com.zenrerix.android.Calls.idleUntil;
import static com.zenrerix.android.Calls.launcher;
import static com.zenrerix.android.Calls.logged;
import static com.zenrerix.android.Calls.runSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivity2Test {

    /**
     * Class name the activity must start for a result as its splash; runSplash checks the started
     * intent against it.
     */
    private static final String SPLASH = "com.unity3d.player.WelcomeActivity";

    private ActivityController<UnityPlayerActivity2> controller;

    /**
     * Setup runs create, start and resume, and the idle then runs the answers the SDK stubs posted
     * during those steps, such as init and login. Only the last controller built is kept, so
     * destroy tears down only that one.
     */
    private UnityPlayerActivity2 start() {
        controller = Robolectric.buildActivity(UnityPlayerActivity2.class,
                launcher(UnityPlayerActivity2.class).putExtra("unity", "-force-gles20")).setup();
        idle();
        return controller.get();
    }

    @After
    public void destroy() {
        // Goes down in the same order a real activity does; it relies on start having run, since a
        // null controller throws here.
        controller.pause().stop().destroy();
    }

    @Test
    public void launchStartsUnityAnalyticsTheSplashAndLogsIn() {
        UnityPlayerActivity2 activity = start();

        assertEquals("-force-gles20", activity.getIntent().getStringExtra("unity"));
        // A Unity-tagged log line stands for a call that reached the player view; logged needs
        // only that the message contains the text.
        assertTrue(logged("Unity", "player view created"));
        assertTrue(logged("Umeng", "UMGameAgent.setScenarioType E_UM_GAME"));
        // The splash must be the next activity started for a result; this call also takes it off
        // Robolectric's queue.
        Intent splash = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SPLASH, splash.getComponent().getClassName());
        // The splash receives the app id and welcome id from the activity's public static fields
        // as extras.
        assertEquals(UnityPlayerActivity2.uc_appid, splash.getStringExtra("uc_appid"));
        assertEquals(UnityPlayerActivity2.uc_welcomeid, splash.getStringExtra("uc_welcomeid"));
        // initSdk in the game SDK stub logs its params, and every event it sends logs "event N ->
        // method(data)", so onInitSucc and onLoginSucc show that the activity's subscriber methods
        // of those names ran.
        assertTrue(logged("UCGameSdk", "gameParams=game 985072 PORTRAIT"));
        assertTrue(logged("UCGameSdk", "onInitSucc"));
        assertTrue(logged("UCGameSdk", "onLoginSucc"));
    }

    @Test
    public void failedLoginLogsInAgainAndInitFailureIsOnlyLogged() throws Exception {
        // The stub uses this message for one login only and then clears it, so any later login
        // succeeds.
        UCGameSdk.defaultSdk().failNextLogin("cancelled");
        UnityPlayerActivity2 activity = start();

        assertTrue(logged("MrN", "onLoginFailed : cancelled"));
        // A success after the failure shows that the activity logs in again when a login fails.
        assertTrue(logged("UCGameSdk", "onLoginSucc"));

        // Params without gameParams make the stub send its init-failed event with "gameParams is
        // missing". This also leaves the stub marked not initialised until the next initSdk with
        // gameParams.
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams());
        idle();
        assertTrue(logged("sssInit", "初始化失败gameParams is missing"));
        // The init failure is only logged under the activity's own tag; it does not end the
        // activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void splashThenBannerHiddenUntilReadyAndReplacedAfterClose() throws Exception {
        UnityPlayerActivity2 activity = start();
        // Plays the splash out and hands its result back, which is what lets the banner load.
        runSplash(activity, SPLASH);

        // After one task the banner exists but is still GONE; it turns VISIBLE only after the full
        // idle runs the ad's posted show callback.
        shadowOf(Looper.getMainLooper()).runOneTask();
        RelativeLayout banner = field(activity, "mBannerView");
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The child is the banner stub's button, whose click calls the close callback at once, so
        // the banner hides with no idle.
        banner.getChildAt(0).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Thirty-one seconds of looper time lets the activity's delayed reload run; the old view
        // is detached and a new one replaces it in the field.
        idleFor(31);
        RelativeLayout next = field(activity, "mBannerView");
        assertNotSame(banner, next);
        assertFalse(banner.isAttachedToWindow());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void bannerErrorLoadsANewBanner31SecondsLater() throws Exception {
        UnityPlayerActivity2 activity = start();
        String bannerId = UnityPlayerActivity2.uc_bannerid;
        // An empty position id sends the ad stub down its error path, which logs "empty app id or
        // position id" instead of a ready answer.
        UnityPlayerActivity2.uc_bannerid = "";
        try {
            runSplash(activity, SPLASH);
            idle();
            assertTrue(logged("MrNB", "empty app id or position id"));
            RelativeLayout failed = field(activity, "mBannerView");
            assertEquals(View.GONE, failed.getVisibility());
        } finally {
            // The id is restored before the 31-second wait, so the reload finds a non-empty id and
            // succeeds.
            UnityPlayerActivity2.uc_bannerid = bannerId;
        }
        idleFor(31);
        RelativeLayout banner = field(activity, "mBannerView");
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void completedVideoRewards() throws Exception {
        UnityPlayerActivity2 activity = start();

        // The video stub plays show, completed and close in one posted task once the ad is shown.
        activity._DoCallAD();
        // idleUntil replaces idle here because the reward message comes by way of a post from
        // another thread; it gives up after about two seconds.
        idleUntil("Unity", "UnitySendMessage Canvas.CY_ShowReward()");

        assertTrue(logged("MrNR", "video showing"));
        // The completed callback is expected to set this public static flag.
        assertTrue(UnityPlayerActivity2.isReward);
    }

    @Test
    public void failedVideoSendsNoReward() throws Exception {
        UnityPlayerActivity2 activity = start();
        String videoId = UnityPlayerActivity2.uc_videoid;
        // An empty video id makes the ad stub answer with an error, so no completed callback ever
        // comes and no reward is sent.
        UnityPlayerActivity2.uc_videoid = "";
        try {
            activity._DoCallAD();
            idleUntil("MrNR", "video errorcode");

            assertFalse(UnityPlayerActivity2.isReward);
            assertFalse(logged("Unity", "CY_ShowReward"));
        } finally {
            UnityPlayerActivity2.uc_videoid = videoId;
        }
    }

    @Test
    public void backKeyOpensTheExitThatCancelKeepsAndConfirmEnds() {
        UnityPlayerActivity2 activity = start();
        // One back-key ACTION_DOWN event, reused for both presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.dispatchKeyEvent(back);
        // Cancel keeps the game running, and the back key is not passed on to the Unity view.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertFalse(logged("Unity", "injectEvent KeyEvent"));

        activity.dispatchKeyEvent(back);
        // The positive button confirms the exit, so this time the activity is finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleMemoryIntentsAndInputReachTheUnityView() {
        UnityPlayerActivity2 activity = start();

        controller.pause().resume();
        // RUNNING_LOW must not reach the Unity view as low memory, while RUNNING_CRITICAL does;
        // onLowMemory adds a second, so the count goes 0, 1, 2.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(logged("Unity", "lowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(1, count("Unity", "lowMemory"));
        activity.onLowMemory();
        assertEquals(2, count("Unity", "lowMemory"));
        Intent next = new Intent().putExtra("unity", "again");
        controller.newIntent(next);
        // newIntent must replace the activity's intent with this very instance.
        assertSame(next, activity.getIntent());
        activity.PrintLog("from unity");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));

        assertTrue(logged("Umeng", "UMGameAgent.onPause"));
        assertTrue(logged("Umeng", "UMGameAgent.onResume"));
        assertTrue(logged("print12121", "from unity"));
        // 29 is the value of KEYCODE_A; each string must appear in some Unity-tagged log line, in
        // any order.
        for (String reached : new String[] {"pause", "resume", "KeyEvent { action=ACTION_DOWN, keyCode=29",
                "MotionEvent { action=ACTION_DOWN", "action=ACTION_HOVER_MOVE"}) {
            assertTrue(reached, logged("Unity", reached));
        }
    }
}
