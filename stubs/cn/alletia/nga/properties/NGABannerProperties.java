// Stand-in for the NGA ad SDK's banner: showAd puts the banner into its container, and tapping it
// closes it.
package cn.alletia.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class NGABannerProperties extends NGAProperties<NGABannerListener> {

    public NGABannerProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    @Override
    NGAdController controller() {
        final NGABannerListener shown = listener;
        return new NGABannerController() {
            public void showAd() {
                Button banner = placeholder(new Button(activity), Color.rgb(0x6A, 0x1B, 0x9A));
                banner.setTextColor(Color.WHITE);
                banner.setText("Close ad");
                banner.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        shown.onCloseAd();
                    }
                });
                main.post(new Runnable() {
                    public void run() {
                        shown.onShowAd();
                    }
                });
            }
        };
    }
}
