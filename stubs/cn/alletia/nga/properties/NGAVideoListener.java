// Stand-in for the NGA ad SDK's rewarded video callbacks.
package cn.alletia.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
