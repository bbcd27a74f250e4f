package com.netease.ntunisdk.base;

/**
 * Holds the running channel SDK that the game and UniSDK's own classes reach.
 */
public class SdkMgr {
    static GamerInterface inst;

    public static GamerInterface getInst() {
        return inst;
    }
}
