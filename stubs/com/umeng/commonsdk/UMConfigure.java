// Stand-in for the Umeng analytics set-up, which can't be had here: each call is only logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("Umeng", "UMConfigure.init device type " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("Umeng", "UMConfigure.setLogEnabled " + enabled);
    }
}
