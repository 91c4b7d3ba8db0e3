/*
 * Full-screen splash screen that loads a splash ad into its container one second after start and
 * ends itself when the ad closes, fails or has not shown within five seconds. The app and slot ids
 * come from the starting intent, and finish always returns "splashFinish" so the caller can go on.
 * canCloseAd, toggled by the lifecycle, makes a close that arrives while the activity is paused,
 * such as when a click opens another screen, wait until the next onResume.
 */
package com.unity3d.player;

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

import com.zenrerix.android.SUBARU3.uc.R;

public class WelcomeActivity extends Activity {

    //默认值，启动时由Intent传入的appid覆盖
    private static String uc_appid = "YOUR_UC_GAME_ID";

    //开屏广告位id，启动时由Intent传入的值覆盖
    private static String uc_welcomeid = "YOUR_UC_WELCOME_ID";

    private ViewGroup container;
    private ImageView splashHolder;
    /**
     * True only while the activity is resumed, or after a close request arrived while it was
     * paused.
     */
    private boolean canCloseAd = false;
    private NGAWelcomeProperties properties;
    private static final String TAG = "WelcomeActivity";

    NGAWelcomeListener mAdListener = new NGAWelcomeListener() {

        @Override
        public void onShowAd() {
            // Hiding the holder is what tells the five-second timeout that an ad did appear.
            splashHolder.setVisibility(View.INVISIBLE);
            Log.e(TAG, "onShowAd");
        }

        @Override
        public void onClickAd() {

        }

        @Override
        public void onCloseAd() {
            closeAd(); //调用关闭开屏广告函数
        }

        @Override
        public void onTimeTickAd(long tick) {

        }

        @Override
        public void onErrorAd(int errorCode, String errorMsg) {
            Log.e(TAG, errorCode + "-----" + errorMsg);
            closeAd();
        }

        @Override
        public void onRequestAd() {

            Log.e(TAG, "onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            Log.e(TAG, "onReadyAd T");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The static ids are overwritten on every start; the intent must carry extras or getString
        // fails on a null bundle.
        uc_appid = bundle.getString("uc_appid");
        uc_welcomeid = bundle.getString("uc_welcomeid");

        container = findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splash_holder);  //进场时候的闪屏图
        //延时1秒执行，添加开屏广告
        splashHolder.postDelayed(new Runnable() {
            public void run() {
                //开始创建并请求开屏广告
                showAd(WelcomeActivity.this);
            }
        }, 1000);
        //设置5秒超时
        splashHolder.postDelayed(new Runnable() {
            public void run() {
                // Still visible means onShowAd never fired within five seconds, so the splash is
                // closed.
                if (splashHolder.getVisibility() == View.VISIBLE) {  //如果判断超时了，那么就会执行关闭函数
                    closeAd(); //调用关闭开屏广告函数
                }

            }
        }, 5000);
    }

    public void showAd(Activity act) {
        properties = new NGAWelcomeProperties(act, uc_appid, uc_welcomeid, container);
        properties.setListener(mAdListener);

        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    private void closeAd() {
        // Resumed: finish now. Paused: canCloseAd is false, so it is set and onResume finishes on
        // return. Example: click opens a page, onPause clears the flag, onCloseAd sets it,
        // onResume then calls finish.
        if (canCloseAd) {
            finish();
        } else {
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
        if (canCloseAd) {
            finish();
        }
        // The flag is set after the check, so the first onResume only arms closing and does not
        // finish.
        canCloseAd = true;
    }

    @Override
    public void finish() {
        mAdListener = null;
        Intent intent = getIntent();
        intent.putExtra("result", "splashFinish");
        // The caller checks only the request code and the "result" extra, not this result code.
        setResult(2, intent);
        super.finish();
    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key downs are consumed, so back cannot end the splash; it ends only
        // through closeAd.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
