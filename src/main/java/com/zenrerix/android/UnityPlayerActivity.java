/*
 * Hosts the Unity player and wires the game to an analytics SDK, the NGA ad SDK and the UC game
 * SDK. onCreate starts the ad SDK, schedules a rewarded-video load fifteen seconds later on a
 * worker thread, registers the UC event receiver and starts the UC SDK. The splash ad runs in
 * WelcomeActivity; when it reports "splashFinish", a banner is loaded into its own overlay window.
 * Payment strings from the game are split into UC pay parameters. A UC exit event ends the
 * process, and the lifecycle, key and touch callbacks are forwarded to Unity.
 */
package com.zenrerix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.alletia.adsdk.WelcomeActivity;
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
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;


	 public static String ChannelID="1700";
	 public static String platformName="uc";
	 private static final int SPLASH_REQ_CODE = 7658900;

	 /**
	  * Shared by the ad SDK init, the splash, banner and video requests; the splash id is passed
	  * to WelcomeActivity as an extra.
	  */
	 public static String uc_appid = "YOUR_NGA_APP_ID";
	 public static String uc_bannerid= "YOUR_BANNER_AD_ID";
	 public static String uc_welcomeid = "YOUR_WELCOME_AD_ID";
	 public static String uc_videoid = "YOUR_VIDEO_AD_ID";


	 private RelativeLayout mBannerView;
	private ViewManager mWindowManager;

	public static boolean bannerONOFF = true;


	 private String serverVersion = "1.10";
	 private String showVersion = "102";
	public boolean mRepeatCreate=false;


	public static boolean splashONOFF = true;




	private String callbackURL;
	private String orderID="";
	private double goodsAmount = 0;
	private String MovieValType = "";

	private int JifenAdCoin = 1;




	@Override protected void onCreate (Bundle savedInstanceState)
	{


		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The Unity view is the whole content, and focus lets it receive key input.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		UMGameAgent.init(this);



		Map<String, Object> args = new HashMap<>();
		args.put("appId", uc_appid);


		// The callbacks only log; the video load below is scheduled whatever the init outcome.
		NGASDKFactory.getNGASDK().init(this, args, new NGASDK.InitCallback() {
			@Override
			public void success() {
			// 初始化成功
				Log.e("UC_onCreate","init success");
				System.out.print("成功--------------------");


			}

			@Override
			public void fail(Throwable e) {
				// 初始化失败
				Log.e("失败啊啊啊啊啊啊啊 啊啊UC_onCreate","init fail="+e.getMessage());
			}
		});


		loadAd();

		// Registered before init so the SDK's events reach the receiver; onDestroy unregisters it.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		ucSdkInit();
		
		
}



	 /*
	========================================
	========SDK设置区域=======================
	 */

	//uc
	private int m_appID_UC_Int= 0;
	private String m_appID_UC = "YOUR_UC_GAME_ID";
	private String m_appKey_UC = "YOUR_UC_APP_KEY";

	//初始化
	private void ucSdkInit() {


		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setGameId(m_appID_UC_Int);
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		// Pull-up info comes from the intent's data URI, falling back to the "data" extra; both
		// may be absent.
		String p = getIntent().getDataString();
		if (TextUtils.isEmpty(p)) {
			p = getIntent().getStringExtra("data");
		}
		sdkParams.put("pullup_info", p);


		sdkParams.put("app_id", m_appID_UC);
		sdkParams.put("app_key", m_appKey_UC);

		try {
			UCGameSdk.defaultSdk().initSdk(this, sdkParams);
		} catch (AliLackActivityException e) {
			Toast.makeText(this, "sdk init error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}


	/**
	 * The adchannel argument is ignored; this overload shows the splash, the no-argument one plays
	 * the rewarded video.
	 */
	private void _DoCallAD(String adchannel) {

		showWelcomeAD();
	}

	private void _DoCallAD() {

		//加分广告
		_MovieAdShow("");
	}

	private void _Do_SDKCallQuit() {

		doExit();
	}

	/**
	 * The exit result arrives as a subscribed event below; if the call throws, the activity is
	 * finished directly.
	 */
	private void doExit(){
		try {
			UCGameSdk.defaultSdk().exit(this, null);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}




	private void showWelcomeAD() {

		Intent intent = new Intent();

		System.out.println("开始跳转====================");
		intent.putExtra("uc_appid", uc_appid);
		intent.putExtra("uc_welcomeid", uc_welcomeid);
		intent.setClass(UnityPlayerActivity.this, WelcomeActivity.class);
		System.out.println("开始跳转====================11111111111");
		// The result comes back through onActivityResult under SPLASH_REQ_CODE.
		startActivityForResult(intent, SPLASH_REQ_CODE);
	}


	private NGAVideoController mVideoCtrl;


	/**
	 * The argument is ignored; nothing plays until onReadyAd has stored a controller, and after a
	 * close it is null again until the next load is ready.
	 */
	private void _MovieAdShow(String val) {
		if(mVideoCtrl!=null){
			mVideoCtrl.showAd();
		}
	}



	/**
	 * First run on the executor thread via loadAd, later from onCloseAd to have the next video
	 * ready.
	 */
	private void loadVideoAd(){
		NGAVideoProperties p=new NGAVideoProperties(this, uc_appid, uc_videoid);
		p.setListener(mVideoAdLis);

		NGASDKFactory.getNGASDK().loadAd(p);


	}

	public void SendUnityMessage(String ObjStr, String FunStr, String ValStr){

		// Calls the named method on the named Unity object with one string argument.
		UnityPlayer.UnitySendMessage(ObjStr, FunStr, ValStr);


	}


	private boolean movieADisready = false;

	NGAVideoListener mVideoAdLis=new NGAVideoListener() {

		@Override
		public void onShowAd() {
			Log.e("1", "video showing");
		}

		@Override
		public void onRequestAd() {
			Log.e("1", "video request");
		}

		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {

			mVideoCtrl=(NGAVideoController) controller;
			Log.e("1", "video ready");
			movieADisready = true;

		}

		@Override
		public void onErrorAd(int errorType, String msg) {
			Log.e("1","video errorcode: "+errorType+"  mes:  "+msg );

		}

		// Tells the Unity object "Canvas" to run ShowReward, then drops the used controller and
		// requests a new video.
		@Override
		public void onCloseAd() {
			SendUnityMessage("Canvas","ShowReward","");
			Log.e("1", "video close");
			mVideoCtrl = null;
			loadVideoAd();

		}

		@Override
		public void onClickAd() {
			Log.e("1", "video click");
		}

		@Override
		public void onCompletedAd() {
			Log.e("1", "video compl");
			movieADisready = false;

			if(MovieValType.equals("JIFENAD")){
			}

		}

	};


	/**
	 * Expects at least eight '|' fields: 1 is the product name, 4 the order id, 7 the amount
	 * field. Field 7 is split on "#@#": part 1 is the amount, part 2 the callback URL. Example:
	 * "x#@#6#@#" gives amount "6.00" and an empty URL, so no notify_url is sent.
	 */
	private void _stratPayment_CY(String payStr) {

		String[] payStrList = payStr.split("\\|");
		String goodsName = payStrList[1];
		String goodsOrderId = payStrList[4];
		orderID = goodsOrderId;
		MobclickAgent.onEvent(this, "pay_start", orderID);



		//ucpay



		SDKParams sdkParams = new SDKParams();
		sdkParams.put("app_name","GameName");
		sdkParams.put("product_name",goodsName);
		String[] p = getAmount(payStrList[7]);
		final String amount = String.format("%.2f", Double.valueOf(p[1]));
		goodsAmount = Double.valueOf(p[1]);
		callbackURL=p[2];
		if(!TextUtils.isEmpty(callbackURL)){
			sdkParams.put("notify_url",callbackURL);

		}
		sdkParams.put("cp_order_id", goodsOrderId);



		sdkParams.put("order_amount", amount);

		// Each failure is only logged; no result is sent back to the game.
		try {
			UCGameSdk.defaultSdk().pay(UnityPlayerActivity.this, sdkParams);
		} catch (IllegalArgumentException e) {
			Log.e("pay","出入参数错误异常");
		} catch (AliNotInitException e) {
			Log.e("pay", "未初始化或正在初始化时，异常处理");
		} catch (AliLackActivityException e) {
			Log.e("pay", "activity为空，异常处理");
		}


	}

	private String[] getAmount(String str){
		// The limit -1 keeps trailing empty parts, so index 2 exists even when the URL is empty.
		return str.split("#@#", -1);
	}


	/**
	 * One worker thread runs the delayed video load; onDestroy calls shutdownNow, which cancels
	 * the load if it is still pending.
	 */
	private ScheduledThreadPoolExecutor threadPoolExecutor=new ScheduledThreadPoolExecutor(1, new AdThreadFactory());

	/**
	 * Names threads with a per-factory pool number, a per-factory thread count and a count across
	 * all factories. Example: the first thread of the first factory is
	 * "pool-id-1-thread-id-1-total-thread-num1".
	 */
	public static class AdThreadFactory implements ThreadFactory {
		private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
		private static final AtomicInteger TOTAL_THREAD_NUMBER = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;

		public AdThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			// Uses the security manager's thread group when one is installed, else the creating
			// thread's group.
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
					.getThreadGroup();
			namePrefix = "pool-id-" + POOL_NUMBER.getAndIncrement();
		}

		@Override
		public Thread newThread(Runnable r) {
			// The stack size 0 leaves the platform default.
			Thread t = new Thread(group, r, namePrefix + "-thread-id-"
					+ threadNumber.getAndIncrement() + "-total-thread-num"
					+ TOTAL_THREAD_NUMBER.getAndIncrement(), 0);
			// Threads are forced to non-daemon and normal priority whatever they inherit from the
			// creating thread.
			if (t.isDaemon())
				t.setDaemon(false);
			if (t.getPriority() != Thread.NORM_PRIORITY)
				t.setPriority(Thread.NORM_PRIORITY);
			return t;
		}
	}


	public void loadAd(){
		// The fifteen-second delay puts the first video request well after start-up.
		threadPoolExecutor.schedule(new Runnable(){

			@Override
			public void run() {
				loadVideoAd();
			}

		}, 15, TimeUnit.SECONDS);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		if(requestCode==SPLASH_REQ_CODE){
			String result = data.getExtras().getString("result");
			// Only the "splashFinish" result written by WelcomeActivity.finish triggers the
			// banner.
			if(result!=null&&result.equals("splashFinish")){
				showBannerAD ();
			}

		}
	}

	private void showBannerAD(){

		// Posted to the main looper so the window and view work in loadUCBanner runs on the main
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {

				loadUCBanner(UnityPlayerActivity.this);

			}
		});

	}


	//uc banner广告
	private NGABannerProperties mProperties;
	private NGABannerController mController;

	private void loadUCBanner(final Activity activity) {
		if(bannerONOFF==false){
			return;
		}

		// A banner window left from an earlier call is removed first, so repeated calls do not
		// stack windows; mWindowManager is set whenever a banner has been added.
		if(mBannerView!=null&&mBannerView.getParent()!=null){
			mWindowManager.removeView(mBannerView);
		}

		mBannerView=new RelativeLayout(activity);
		WindowManager.LayoutParams params=new WindowManager.LayoutParams();
		params.width=WindowManager.LayoutParams.WRAP_CONTENT;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// Not focusable, so key input stays with the Unity view under the banner window.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mBannerView, params);

		// The RelativeLayout is the container the SDK fills; onReadyAd below then shows it.
		mProperties=new NGABannerProperties(activity, uc_appid, uc_bannerid, mBannerView);
		mProperties.setListener(mucBannerAdListener);
		NGASDKFactory.getNGASDK().loadAd(mProperties);
	}
	NGABannerListener mucBannerAdListener=new NGABannerListener() {

		@Override
		public void onShowAd() {

		}

		@Override
		public void onRequestAd() {

		}

		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {

			mController=(NGABannerController)controller;
			showUCBanner(UnityPlayerActivity.this);

		}

		@Override
		public void onErrorAd(int errorType, String msg) {
		}

		@Override
		public void onCloseAd() {

		}

		@Override
		public void onClickAd() {

		}
	};

	//显示UCBanner
	private void showUCBanner(Activity activity){

		// bannerONOFF is checked again here because the ad may become ready after the switch is
		// turned off.
		if(bannerONOFF==false){
			return;
		}

		if(mController!=null){


			mController.showAd();
			mBannerView.setVisibility(View.VISIBLE);
		}

	}




	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		// 此处订阅事件
		@Subscribe(event = 7)
		private void onPaySucc(android.os.Bundle data) {

		}

		@Subscribe(event = 8)
		private void onPayFailed(String orderID) {


		}
		//退出成功
		@Subscribe(event = 15)
		private void onExit(String callbackInfo) {
			System.out.println("退出去吧------------------------");
			// Finishes the activity, opens the home screen, then kills the app's own process.
			UnityPlayerActivity.this.finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());



		}
		@Subscribe(event = 16)
		private void onExitCanceled(String callbackInfo) {
		}

	};


	@Override protected void onDestroy ()
	{

		mUnityPlayer.quit();
		// A window added through WindowManager outlives the activity, so it is removed here.
		if(mBannerView!=null&&mBannerView.getParent()!=null){
			mWindowManager.removeView(mBannerView);
		}
		threadPoolExecutor.shutdownNow();

		super.onDestroy();
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);

	}

	// onPause()/onResume() are forwarded to UnityPlayer.
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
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
		// ACTION_MULTIPLE events go straight to Unity; the others take the normal path, which ends
		// in onKeyDown or onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}

		return super.dispatchKeyEvent(event);
	}
	// Notify Unity of the keyup event.
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	// Notify Unity of the keydown event.
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Every key, Back included, goes to Unity, so the activity has no default back handling;
		// leaving runs through doExit.
		return mUnityPlayer.injectEvent(event);
	}
	// Notify Unity of touch screen events.
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	// Notify Unity of generic motion events.
	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}





}
