package com.netease.ntunisdk.base;

/**
 * The Echoes (player feedback) module: no such module is part of this build, so opening it only
 * says so in the log.
 */
public class SDKEchoes {
    /**
     * Made when the class loads; getInstance always returns this one object.
     */
    private static final SDKEchoes instance = new SDKEchoes();

    public static SDKEchoes getInstance() {
        return instance;
    }

    public void ntOpenEchoes() {
        UniSdkUtils.w("UniSDK Echoes", "ntOpenEchoes: no Echoes module in this build");
    }
}
