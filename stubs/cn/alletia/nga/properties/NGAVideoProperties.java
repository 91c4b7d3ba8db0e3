// Stand-in for the NGA ad SDK's rewarded video: showAd plays it through, on the main looper:
// shown, completed, closed.
package cn.alletia.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId, null);
    }

    @Override
    NGAdController controller() {
        final NGAVideoListener shown = listener;
        return new NGAVideoController() {
            public void showAd() {
                main.post(new Runnable() {
                    public void run() {
                        shown.onShowAd();
                        shown.onCompletedAd();
                        shown.onCloseAd();
                    }
                });
            }
        };
    }
}
