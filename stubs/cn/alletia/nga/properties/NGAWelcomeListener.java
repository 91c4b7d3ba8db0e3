// Stand-in for the NGA ad SDK's splash ad callbacks.
package cn.alletia.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long remainder);
}
