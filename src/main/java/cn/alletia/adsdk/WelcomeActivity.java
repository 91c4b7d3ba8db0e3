/*
 * Shows a full-screen splash ad and hands control back once the ad ends, fails or times out.
 * onCreate reads the app and ad ids from the launching intent. It asks the ad SDK for an ad after
 * one second, and closes the splash after five seconds if the placeholder is still visible. The
 * listener, the lifecycle callbacks and the timeout all go through closeAd, whose canCloseAd flag
 * keeps the screen from closing while the activity is paused.
 */
package cn.alletia.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;

import com.uniplay.adsdk.R;

public class WelcomeActivity extends Activity{
	
	private ViewGroup container;
	private ImageView splashHolder;
	/**
	 * Set by the first closeAd or by onResume; a close request finishes the activity only when
	 * this is already true, and onPause clears it.
	 */
	private boolean canCloseAd = false;
	
	private static String uc_appid = "YOUR_NGA_APP_ID";
	private static String uc_welcomeid = "YOUR_WELCOME_AD_ID";
	
	
	private static final String SKIP_TEXT="点击跳过 %d";
	private static final String TAG="WelcomeActivity";
	private NGAWelcomeProperties properties;
	
	NGAWelcomeListener mAdListener=new NGAWelcomeListener() {
		
		@Override
		public void onTimeTickAd(long remainder) {
			
		}
		
		@Override
		public void onShowAd() {
			// Hiding the placeholder is what stops the five-second timeout from closing an ad that
			// is on screen.
			splashHolder.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onRequestAd() {
			
		}
		
		
		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {
		}
		
		
		@Override
		public void onErrorAd(int errorType, String msg) {
			closeAd();
		}
		
		
		@Override
		public void onCloseAd() {
			closeAd();
		}
		
		@Override
		public void onClickAd() {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("跳转成功====================");
		Intent  intent = getIntent();
		Bundle bd = intent.getExtras();
		// These overwrite the static defaults, so showAd uses the ids passed by the caller.
		uc_appid = bd.getString("uc_appid");
		uc_welcomeid = bd.getString("uc_welcomeid");
		setContentView(R.xml.uniplay_file_path);
		container=findViewById(com.zenrerix.android.Orion.uc.R.id.splash_container);
		splashHolder=findViewById(com.zenrerix.android.Orion.uc.R.id.game_splash_holder);
		Log.i("2222222222222222222222222222",uc_welcomeid);
		Log.i("3333333333333333333333333333",uc_appid);
		
				
		splashHolder.postDelayed(new Runnable(){
			
			public void run(){
				showAd(WelcomeActivity.this);
			}
			
		},1000);
		
		// Close the splash if no ad has been shown after 5 seconds
		splashHolder.postDelayed(new Runnable(){
			
			public void run(){
				if(splashHolder.getVisibility()==View.VISIBLE){
					closeAd();
				}
			}
			
		},5000);
	}
	
	public void showAd(Activity activity){
		
		properties=new NGAWelcomeProperties(activity, uc_appid, uc_welcomeid,container);
		properties.setListener(mAdListener);
		NGASDKFactory.getNGASDK().loadAd(properties);
	}
	
	
	/**
	 * Example: onCreate then onResume set the flag, so an error or close event finishes at once.
	 * If the ad closes while the activity is paused, this call only sets the flag, and onResume
	 * then finishes.
	 */
	private  void closeAd(){
		if(canCloseAd){
			
			finish();
		}else{
			canCloseAd = true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		canCloseAd = false;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (canCloseAd){
			finish();
		}
		canCloseAd = true;
	}
	
	/**
	 * The extras are written back onto the launching intent; the caller checks the "result"
	 * string, not the code 2.
	 */
	@Override
	public void finish() {
		mAdListener=null;
		Intent intent = getIntent();
		intent.putExtra("result", "splashFinish");
		setResult(2, intent);
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back and Home are consumed so the user cannot leave the splash by key.
		if(keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)
			return true;
		
		else{
			return super.onKeyDown(keyCode, event);
		}		
	
	}	
	

}
