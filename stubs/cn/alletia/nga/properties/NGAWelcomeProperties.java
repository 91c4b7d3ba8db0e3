// Stand-in for the NGA ad SDK's splash ad: once ready it shows itself in its container, ticks once
// a second and closes after SECONDS seconds.
package cn.alletia.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {

    static final int SECONDS = 3;

    public NGAWelcomeProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    @Override
    NGAdController controller() {
        final NGAWelcomeListener shown = listener;
        placeholder(new View(activity), Color.rgb(0xEF, 0x6C, 0x00));
        main.post(new Runnable() {
            public void run() {
                shown.onShowAd();
            }
        });
        for (int second = 0; second < SECONDS; second++) {
            final long remainder = (SECONDS - second) * 1000L;
            main.postDelayed(new Runnable() {
                public void run() {
                    shown.onTimeTickAd(remainder);
                }
            }, second * 1000L);
        }
        main.postDelayed(new Runnable() {
            public void run() {
                shown.onCloseAd();
            }
        }, SECONDS * 1000L);
        return new NGAdController() {
            public void showAd() {
            }
        };
    }
}
