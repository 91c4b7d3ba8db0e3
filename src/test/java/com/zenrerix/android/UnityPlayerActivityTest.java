/*
 * Robolectric tests for UnityPlayerActivity, the game screen whose splash lives in the ad SDK's
 * package. Each test builds the activity from an intent with start and idles the looper so the SDK
 * stubs' posted answers arrive. It then calls the activity's methods, private ones too, by name
 * through Calls.call, as the Unity side does, and asserts on log lines, reflected fields and
 * dialogs. The After method tears down the controller and clears the game SDK stub's paid flag,
 * process-wide state that one test turns on. Tests that change public static settings restore them
 * in finally blocks.
 */
package com.zenrerix.android;

import static com.zenrerix.android.Calls.call;
import static com.zenrerix.android.Calls.field;
import static com.zenrerix.android.Calls.idle;
import static com.zenrerix.android.Calls.launcher;
import static com.zenrerix.android.Calls.logged;
import static com.zenrerix.android.Calls.runSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.UCGameSdk;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    private static final String SPLASH = "cn.alletia.adsdk.WelcomeActivity";

    private ActivityController<UnityPlayerActivity> controller;

    /**
     * Takes the intent so that tests can add a data URI or extras; idle delivers the stubs' init
     * answers after setup.
     */
    private UnityPlayerActivity start(Intent intent) {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
        // The game SDK stub is one object for the process, so without this reset payments would go
        // on succeeding in later tests.
        UCGameSdk.defaultSdk().setPaid(false);
    }

    @Test
    public void launchStartsUnityAnalyticsAdsAndGameSdkWithPullUpInfoFromTheDataUri() {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class)
                .setData(Uri.parse("game://open?from=uri")).putExtra("data", "extra"));

        // The player view must be the first child of the content view.
        assertSame(activity.mUnityPlayer,
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(logged("Unity", "player view created"));
        assertTrue(logged("Umeng", "UMGameAgent.init"));
        assertTrue(logged("UC_onCreate", "init success"));
        // When both a data URI and a data extra are present, the URI is used as the pull-up info;
        // the next test shows the extra is used when there is no URI.
        assertTrue(logged("UCGameSdk", "pullup_info=game://open?from=uri"));
        // These come from the params the activity passes to initSdk, which the stub logs whole.
        assertTrue(logged("UCGameSdk", "gameParams=game 0 PORTRAIT"));
        assertTrue(logged("UCGameSdk", "app_key=YOUR_UC_APP_KEY"));
    }

    @Test
    public void pullUpInfoFallsBackToTheDataExtra() {
        start(launcher(UnityPlayerActivity.class).putExtra("data", "extra"));

        assertTrue(logged("UCGameSdk", "pullup_info=extra"));
    }

    @Test
    public void splashThenBanner() throws Exception {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class));

        // Here the splash is expected only after _DoCallAD is called with an argument; runSplash
        // fails if nothing was started for a result.
        call(activity, "_DoCallAD", "ad");
        runSplash(activity, SPLASH);
        idle();

        RelativeLayout banner = field(activity, "mBannerView");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Exactly one child, the banner stub's button, shows the ad was put into the container
        // once.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.isAttachedToWindow());
    }

    @Test
    public void noBannerWhileBannerIsOff() throws Exception {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class));
        // With this public static switch off, no banner view is made, so the field stays null; the
        // finally block turns it back on, because statics outlive the test.
        UnityPlayerActivity.bannerONOFF = false;
        try {
            call(activity, "_DoCallAD", "ad");
            runSplash(activity, SPLASH);
            idle();

            assertNull(field(activity, "mBannerView"));
        } finally {
            UnityPlayerActivity.bannerONOFF = true;
        }
    }

    @Test
    public void splashClosesWhenItsAdFailsAndIgnoresBackAndHome() throws Exception {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class));
        String welcomeId = UnityPlayerActivity.uc_welcomeid;
        // An empty welcome id makes the ad stub answer the splash's request with an error.
        UnityPlayerActivity.uc_welcomeid = "";
        try {
            call(activity, "_DoCallAD", "ad");
            // peek leaves the intent queued, unlike the get that runSplash uses.
            Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
            ActivityController<cn.alletia.adsdk.WelcomeActivity> splash =
                    Robolectric.buildActivity(cn.alletia.adsdk.WelcomeActivity.class, started).setup();
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // Back and Home are consumed, so onKeyDown returns true and the splash does not
            // finish.
            assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_HOME, back));
            assertFalse(splash.get().isFinishing());

            // One second of looper time is enough for the splash to react to the error and finish
            // with its usual splashFinish result.
            Calls.idleFor(1);

            assertTrue(splash.get().isFinishing());
            assertEquals("splashFinish", shadowOf(splash.get()).getResultIntent().getStringExtra("result"));
        } finally {
            UnityPlayerActivity.uc_welcomeid = welcomeId;
        }
    }

    @Test
    public void rewardedVideoIsShownOnceLoadedAndItsCloseRewardsAndLoadsTheNext() throws Exception {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class));
        // The first call finds no video loaded, so nothing is shown; the load waits on the
        // activity's scheduled pool instead.
        call(activity, "_DoCallAD");
        idle();
        assertFalse(logged("1", "video showing"));

        // The head of the private pool's queue is the pending load, a ScheduledFuture due in about
        // 15 seconds (the assert allows one second either way).
        ScheduledThreadPoolExecutor worker = field(activity, "threadPoolExecutor");
        Runnable load = worker.getQueue().peek();
        assertEquals(15, ((ScheduledFuture<?>) load).getDelay(TimeUnit.SECONDS), 1);
        // Removing the load and submitting it again runs it now on a pool thread; get blocks until
        // it has run, and idle then runs what it posted to the main looper.
        worker.remove(load);
        worker.submit(load).get();
        idle();
        assertTrue(logged("1", "video ready"));

        // The second call finds the video ready and shows it; the video stub runs show, completed
        // and close in one posted task, and the reward goes to Unity.
        call(activity, "_DoCallAD");
        idle();

        assertTrue(logged("Unity", "UnitySendMessage Canvas.ShowReward()"));
        // A second "video ready" shows that closing the video started the next load.
        assertEquals(2, Calls.count("1", "video ready"));
    }

    @Test
    public void paymentSendsAnalyticsAndPaysWithTwoDecimalsAndNotifyUrl() throws Exception {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class));

        // Fields are split on '|', and the part between the two '#@#' marks is the amount: 6
        // becomes 6.00 here and 0.5 becomes 0.50 in the next test. The second field is the product
        // name, the fifth the order id, and the text after the last '#@#' is the notify URL.
        call(activity, "_stratPayment_CY", "0|Gems|2|3|order-1|5|6|x#@#6#@#https://example.test/notify");
        idle();

        assertTrue(logged("Umeng", "onEvent pay_start order-1"));
        assertTrue(logged("UCGameSdk", "product_name=Gems"));
        assertTrue(logged("UCGameSdk", "order_amount=6.00"));
        assertTrue(logged("UCGameSdk", "notify_url=https://example.test/notify"));
        // The stub is unpaid by default, so it answers with its pay-failed event carrying the
        // order id.
        assertTrue(logged("UCGameSdk", "onPayFailed(order-1)"));
    }

    @Test
    public void paymentWithoutNotifyUrlSendsNoneAndAPaidOrderReachesOnPaySucc() throws Exception {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class));
        // From here on, the stub answers pay with its success event, carrying every param as a
        // string in a Bundle.
        UCGameSdk.defaultSdk().setPaid(true);

        call(activity, "_stratPayment_CY", "0|Gems|2|3|order-2|5|6|x#@#0.5#@#");
        idle();

        assertTrue(logged("UCGameSdk", "order_amount=0.50"));
        // Empty text after the last '#@#' means no notify_url param is sent at all.
        assertFalse(logged("UCGameSdk", "notify_url"));
        assertTrue(logged("UCGameSdk", "onPaySucc(Bundle"));
    }

    @Test
    public void quitConfirmedEndsTheActivityAndCancelledKeepsIt() throws Exception {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class));

        // Cancel leaves the activity running; Quit later finishes it and kills the process, which
        // the Robolectric shadow records instead of doing.
        call(activity, "_Do_SDKCallQuit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        call(activity, "_Do_SDKCallQuit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void lifecycleAndInputReachTheUnityView() throws Exception {
        UnityPlayerActivity activity = start(launcher(UnityPlayerActivity.class));

        controller.pause().resume();
        // Each of these steps must be passed on to the Unity view, which logs it under the Unity
        // tag.
        controller.configurationChange(new Configuration());
        controller.windowFocusChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        // Must reach Unity as object Canvas, method OnSdk, with the text hello.
        activity.SendUnityMessage("Canvas", "OnSdk", "hello");

        // 29 is KEYCODE_A, and both the down and the up event must reach the view; the order of
        // the lines does not matter.
        for (String reached : new String[] {"pause", "resume", "configurationChanged", "windowFocusChanged true",
                "KeyEvent { action=ACTION_DOWN, keyCode=29", "KeyEvent { action=ACTION_UP, keyCode=29",
                "MotionEvent { action=ACTION_DOWN", "action=ACTION_HOVER_MOVE",
                "UnitySendMessage Canvas.OnSdk(hello)"}) {
            assertTrue(reached, logged("Unity", reached));
        }
    }
}
