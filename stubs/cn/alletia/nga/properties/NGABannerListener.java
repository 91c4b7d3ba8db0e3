// Stand-in for the NGA ad SDK's banner callbacks.
package cn.alletia.nga.properties;

public interface NGABannerListener extends NGAdListener {
}
