// Stand-in for the NGA ad SDK's callbacks shared by every kind of ad.
package cn.alletia.nga.properties;

public interface NGAdListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onErrorAd(int errorCode, String errorMsg);

    void onCloseAd();

    void onClickAd();
}
