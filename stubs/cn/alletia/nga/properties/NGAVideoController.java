// Stand-in for the NGA ad SDK's controller of a loaded rewarded video.
package cn.alletia.nga.properties;

public interface NGAVideoController extends NGAdController {
}
