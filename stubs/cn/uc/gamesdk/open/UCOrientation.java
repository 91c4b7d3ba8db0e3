// Stand-in for the channel game SDK's screen orientation of the game.
package cn.uc.gamesdk.open;

public enum UCOrientation {
    PORTRAIT
}
