// Stand-in for the channel game SDK's event receiver: the SDK calls its methods marked @Subscribe.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
