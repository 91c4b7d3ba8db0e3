// Stand-in for the Umeng game analytics agent, which can't be had here: each call is only logged.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {

    public static void init(Context context) {
        Log.i("Umeng", "UMGameAgent.init");
    }

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        Log.i("Umeng", "UMGameAgent.setScenarioType " + type);
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "UMGameAgent.onPause");
    }

    public static void onResume(Context context) {
        Log.i("Umeng", "UMGameAgent.onResume");
    }
}
