// Stand-in for the NGA ad SDK's controller of a loaded banner.
package cn.alletia.nga.properties;

public interface NGABannerController extends NGAdController {
}
