// Stand-in for the NGA ad SDK's entry point, which can't be had here: init checks the app id and
// loadAd hands the request to its properties; every callback comes on the main looper.
package cn.alletia.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.alletia.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable e);
    }

    public void init(Activity activity, Map<String, Object> params, final InitCallback callback) {
        final Object appId = params.get("appId");
        Log.i("NGASDK", "init " + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (appId == null || TextUtils.isEmpty(appId.toString())) {
                    callback.fail(new IllegalArgumentException("appId is missing"));
                } else {
                    callback.success();
                }
            }
        });
    }

    public void loadAd(NGAProperties<?> properties) {
        properties.load();
    }
}
