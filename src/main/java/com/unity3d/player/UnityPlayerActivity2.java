/*
 * Hosts the Unity player in a full-screen activity and wires an analytics agent, an ad SDK and a
 * game SDK around it. In onCreate, a successful ad SDK init opens WelcomeActivity for a splash ad,
 * and its result starts a bottom banner window that reloads 31 seconds after each error or close.
 * The game SDK's event receiver logs in after init and retries on failure, and the back key goes
 * through the SDK exit dialog. Rewarded video is requested by _DoCallAD, shown once ready, and its
 * completion is sent to Unity. Lifecycle, input and memory callbacks are forwarded to
 * mUnityPlayer.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;
import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerListener;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAVideoController;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAdController;
import cn.uc.gamesdk.UCGameSdk;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity2 extends Activity

{
    /**
     * Request code passed to startActivityForResult in showWelcomeAD and matched again in
     * onActivityResult, so only the splash result starts the banner.
     */
    private static final int SPLASH_REQ_CODE = 7658900;   //用于开屏广告页面跳转时的回调

    /**
     * Read by the static initSdk and by every banner, video and splash request, so it must hold
     * the real id before onCreate runs.
     */
    public static String uc_appid = "YOUR_UC_APP_ID"; //UC上申请的appid

    public static String uc_bannerid = "YOUR_UC_BANNER_ID";    //UC渠道上申请的banner广告位id

    public static String uc_videoid = "YOUR_UC_VIDEO_ID";    //UC渠道上申请的视频广告位id

    public static String uc_welcomeid = "YOUR_UC_WELCOME_ID";//UC渠道上申请的开屏广告位id

    //设置为全局的广告控制器
    private NGABannerController mController;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * initialises this class; _DoCallAD uses it to get back from its worker thread.
     */
    private static Handler handler = new Handler();   //声明handler,用于系统消息的同步

    /**
     * Banner listener: on error or close it schedules a fresh loadUCBanner 31 seconds later, and
     * on ready it stores the controller and shows it, so the banner keeps cycling with no other
     * caller.
     */
    NGABannerListener mucBannerAdListener = new NGABannerListener() {
        @Override
        public void onErrorAd(int errorCode, String errorMsg) {
            Log.e("MrNB", errorCode+"---"+errorMsg);
            // This Handler binds to the looper of the thread delivering the callback, so the
            // reload is also wrapped in my.runOnUiThread to reach the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    my.runOnUiThread(new Runnable() {
                        public void run() {
                            loadUCBanner(UnityPlayerActivity2.this);
                        }
                    });
                }
            }, 31*1000);        //31秒后进行刷新
        }

        @Override
        public void onCloseAd() {
            // Hide the container at once; loadUCBanner will replace it with a new one on the next
            // cycle.
            mBannerView.setVisibility(View.GONE);
            Log.e("MrNB", "onCloseAd");
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    my.runOnUiThread(new Runnable() {

                        public void run() {
                            loadUCBanner(UnityPlayerActivity2.this);
                        }
                    });
                }
            }, 31*1000);        //31秒后进行刷新

        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onShowAd() {
            Log.e("MrNB", "onShowAd");
        }

        @Override
        public void onRequestAd() {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            // The controller is kept in a field because showUCBanner reads it and does nothing
            // while it is still null.
            mController = (NGABannerController) controller;
            showUCBanner(UnityPlayerActivity2.this);
        }

    };
    private NGAVideoController mVideoCtrl;

    /**
     * Set true when a video is ready and false when it completes.
     */
    private boolean movieADisready = false;   //视频是否准备完毕标识位

    /**
     * Cleared at the start of each loadVideoAd and set only by onCompletedAd, so it is true only
     * after the last requested video has played to the end.
     */
    public static boolean isReward = false; //是否基本完成广告播放

    protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code

    /**
     * Static handle to the running activity, assigned in onCreate before any SDK is started;
     * banner reloads, _DoCallAD and SDkLogin all reach the activity through it.
     */
    public static UnityPlayerActivity2 my;

    /**
     * Video listener: onReadyAd shows the ad at once, so each request plays as soon as it loads,
     * and onCompletedAd is the only path that triggers the reward.
     */
    NGAVideoListener mVideoAdLis = new NGAVideoListener() {
        @Override
        public void onRequestAd() {
            Log.e("MrNR", "video request");
        }

        @Override
        public void onErrorAd(int errorCode, String errorMsg) {
            Log.e("MrNR", "video errorcode: " + errorCode + "  mes:  " + errorMsg);
        }

        @Override
        public void onClickAd() {
            Log.e("MrNR", "video click");
        }

        @Override
        public void onCloseAd() {
            Log.e("MrNR", "video close");
        }

        @Override
        public void onCompletedAd() {
            Log.e("MrNR", "video compl");
            movieADisready = false;
            isReward = true;    //完整播放了广告标识位设置为true
            // Runs on whatever thread the SDK uses for this callback and forwards the reward
            // straight to Unity.
            ShowReward();
        }

        @Override
        public void onShowAd() {
            Log.e("MrNR", "video showing");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            mVideoCtrl = (NGAVideoController) controller;
            Log.e("MrNR", "video ready");
            movieADisready = true;
            mVideoCtrl.showAd();
        }
    };


    public String ADstring = "";

    /**
     * Hook for subclasses; returning the argument unchanged keeps the "unity" extra as it was,
     * including null when the intent has none.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    // Setup activity layout
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // Must come before any content is set; requesting a window feature after setContentView
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //获取context
        my = this;

        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // The possibly rewritten command line is stored back into the intent before the
        // UnityPlayer is created.
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        // The Unity view fills the whole window; the banner is a separate window added later by
        // loadUCBanner.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // The analytics config is initialised before the game agent and its scenario type are set
        // up.
        UMConfigure.init(this, 1, null);
        UMConfigure.setLogEnabled(false);
        UMGameAgent.init(this);
        UMGameAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);

        //初始化广告sdk
        initSdk(this, new NGASDK.InitCallback() {
            // Runs only on a successful ad SDK init, so the splash and the banner chain after it
            // never start when init fails.
            @Override
            public void success() {
                //初始化成功后显示开屏广告
                showWelcomeAD();
            }

            @Override
            public void fail(Throwable e) {
                // valueOf is used because getMessage may return null.
                Log.e("MrN11111",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

        });


        // The receiver is registered before initSdk, so the init success or failure event can
        // reach it.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

        GameParamInfo gameParamInfo = new GameParamInfo();
        gameParamInfo.setGameId(985072);
        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);  //游戏启动横竖屏
        SDKParams sdkParams = new SDKParams();
        //传入游戏参数
        sdkParams.put("gameParams", gameParamInfo);
        //游戏未自行申请权限
        sdkParams.put("game_had_request_permission",false);
        // If init throws, the stack trace is printed and startup continues, but no init event
        // arrives and login is never attempted.
        try {

            UCGameSdk.defaultSdk().initSdk(this,
                    sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        // 初始化失败事件，参数为失败消息。
        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            Log.w("sssInit", "初始化失败" + message);
        }

        // 初始化成功事件。
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.w("sssInit", "初始化成功");
            SDkLogin();
        }

        // 登录失败事件，参数为失败消息。
        @Subscribe(event = 5)
        private void onLoginFailed(String message) {
            Log.e("MrN", "onLoginFailed : " + message);
            // Each failure calls SDkLogin again with no count or delay, so login repeats until it
            // succeeds or SDkLogin's call throws.
            SDkLogin();
        }

        // 登录成功事件。
        @Subscribe(event = 4)
        private void onLoginSucc(String message) {

        }

        // 游戏退出事件。
        @Subscribe(event = 15)
        private void onExit() {
            Log.w("onExit", "ON_EXIT_SUCC");
            finish();
            // The process is killed after finish so no part of the app keeps running once the
            // player has confirmed exit.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // 游戏退出取消事件
        @Subscribe(event = 16)
        private void onExitCanceled() {

        }


    };

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // Unity quits and the banner window is removed before super.onDestroy; the event
        // receiver is unregistered last.
        mUnityPlayer.quit();
        if (mBannerView != null && mBannerView.getParent() != null) {
            mWindowManager.removeView(mBannerView);
        }
        super.onDestroy();
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);//注销事件接收器
    }

    // Pause Unity
    @Override protected void onPause()
    {
        // The analytics pause and resume calls pair with each other and run before the activity's
        // own super calls.
        UMGameAgent.onPause(this);
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        UMGameAgent.onResume(this);
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Only the stored intent is replaced; the new "unity" extra is not passed to the running
        // player.
        setIntent(intent);
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Lower trim levels are passed to super only; Unity is asked to free memory only at the
        // running-critical level.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events carry repeated keys or character strings and skip
        // onKeyDown/onKeyUp, so they are sent to Unity here; all other key events go through
        // normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every key up, back included, is forwarded to Unity, although the back key down is kept from
     * it.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled by the SDK exit dialog and is not sent to Unity; the exit itself happens
        // in onExit, or in SDkExit when the SDK cannot show its dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            SDkExit();
            return true;
        }
        else
            return mUnityPlayer.injectEvent(event);
    }
    /**
     * Touch and generic motion events go to Unity unchanged.
     */
    @Override public boolean onTouchEvent(MotionEvent event)               { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }

    /**
     * Passes both ids as extras because WelcomeActivity reads them from its intent bundle in
     * onCreate.
     */
    private void showWelcomeAD() {
        Intent intent = new Intent();
        intent.setClass(this, WelcomeActivity.class);
        intent.putExtra("uc_appid", uc_appid);
        intent.putExtra("uc_welcomeid", uc_welcomeid);

        UnityPlayerActivity2.this.startActivityForResult(intent, SPLASH_REQ_CODE);
    }

    /**
     * Static so it depends only on its arguments and the static ids; the callback decides what
     * happens after init.
     */
    private static void initSdk(final Activity act, final NGASDK.InitCallback initcb) {

        Map<String, Object> params = new HashMap<String, Object>();
        //在参数传递的时候初始化
        params.put("appId", uc_appid);
        params.put("debugMode", false);
        NGASDKFactory.getNGASDK().init(act, params, initcb);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Assumes data and its extras are non-null, which holds when WelcomeActivity ends through
        // its own finish.
        if (SPLASH_REQ_CODE == requestCode) {

            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");//获取开屏页面返回的结果
            //开屏广告结束后显示banner广告
            if (result != null && result.equals("splashFinish")) {
                showBannerAD();//显示banner广告位；
            }

        }

    }

    private void showBannerAD() {
        // The load is posted to the main looper because it creates views and adds a window.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            public void run() {
                loadUCBanner(UnityPlayerActivity2.this);
            }
        });
    }

    private NGABannerProperties mProperties;

    private RelativeLayout mBannerView;

    private ViewManager mWindowManager;

    private void loadUCBanner(final Activity act) {
        // Delayed reloads from the banner listener can fire after the activity is gone; adding a
        // window then would fail.
        if (isDestroyed()) {
            return;
        }

        // Removing the previous container first keeps at most one banner window attached, since
        // each cycle creates a new one.
        if (mBannerView != null && mBannerView.getParent() != null) {
            mWindowManager.removeView(mBannerView);
        }

        mBannerView = new RelativeLayout(act);
        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Not focusable, so the banner window never takes key focus and the back key still reaches
        // this activity.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mBannerView, windowParams);
        mProperties = new NGABannerProperties(act, uc_appid, uc_bannerid, mBannerView);

        //添加listener
        mProperties.setListener(mucBannerAdListener);
        //把属性放入广告工厂请求广告
        NGASDKFactory.getNGASDK().loadAd(mProperties);
        // Stays hidden until onReadyAd calls showUCBanner, so an empty container is never visible.
        mBannerView.setVisibility(View.GONE);
    }

    private void showUCBanner(Activity act) {
        // Guards the first cycle before any controller exists; later cycles reuse the last stored
        // controller.
        if (mController != null) {
            mController.showAd();
            //显示banner容器
            mBannerView.setVisibility(View.VISIBLE);
        }
    }

    /*-------------视频广告----------------------*/
    private void loadVideoAd() {
        // Reset before the request so a reward from an earlier video cannot carry over.
        isReward = false;
        NGAVideoProperties properties = new NGAVideoProperties(this, uc_appid, uc_videoid);
        properties.setListener(mVideoAdLis);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    /**
     * Hops from a new thread onto the static handler, so loadVideoAd runs on the handler's looper
     * whatever thread calls this method.
     */
    public void _DoCallAD() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // async call to main thread
                handler.post(new Runnable() {
                    public void run() {
                        UnityPlayerActivity2.my.loadVideoAd();
                    }
                });
            }
        }).start();

    }

    /**
     * UnitySendMessage calls method CY_ShowReward on the GameObject named "Canvas" with an empty
     * string argument.
     */
    public void ShowReward() {
        Log.w("ShowReward", "ShowReward");
        UnityPlayer.UnitySendMessage("Canvas", "CY_ShowReward", "");
    }

    public void _ShowSplash()
    {
    }

    public void _RemoveSplashPicture()
    {
    }

    /**
     * Shows the SDK exit dialog; onExit then ends the process, while onExitCanceled leaves the
     * game running.
     */
    public void SDkExit() {
        try {
            // If the SDK cannot show its exit dialog, the activity ends at once.
            UCGameSdk.defaultSdk().exit(this,null);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Uses the static my rather than this; init and activity exceptions are caught and nothing
     * further happens.
     */
    public void SDkLogin() {
        try {
            UCGameSdk.defaultSdk().login(my, null);
        } catch (AliLackActivityException e) {

        } catch (AliNotInitException e) {

        }
    }

    /**
     * Writes the given text to the error log under a fixed tag.
     */
    public void PrintLog(String logString)
    {
        Log.e("print12121", logString);
    }
}
