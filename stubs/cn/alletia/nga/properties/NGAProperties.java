// Stand-in for the NGA ad SDK's ad request: it asks for an ad on the main looper and answers with
// an error when the app id or the position id is empty, else with a controller of the ad.
package cn.alletia.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class NGAProperties<L extends NGAdListener> {

    static final int ERROR_NO_ID = 1;

    final Handler main = new Handler(Looper.getMainLooper());
    final Activity activity;
    final String appId;
    final String positionId;
    final ViewGroup container;
    L listener;

    NGAProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.positionId = positionId;
        this.container = container;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i("NGASDK", "loadAd " + getClass().getSimpleName() + " " + appId + " " + positionId);
        main.post(new Runnable() {
            public void run() {
                listener.onRequestAd();
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(positionId)) {
                    listener.onErrorAd(ERROR_NO_ID, "empty app id or position id");
                } else {
                    listener.onReadyAd(controller());
                }
            }
        });
    }

    abstract NGAdController controller();

    /** The ad itself: one solid block in the ad's own colour, filling the container. */
    <V extends View> V placeholder(V ad, int color) {
        ad.setBackgroundColor(color);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }
}
