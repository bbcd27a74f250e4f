package com.netease.neox;

/**
 * The engine's calls that the game's share and push parts report to.
 */
public class NativeInterface {
    /**
     * Implemented in the engine's native library; calling before it is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void NativeOnRegisterPushService(String devId);

    public static native void NativeOnShareEnd(int platform, int result, String failMsg);
}
