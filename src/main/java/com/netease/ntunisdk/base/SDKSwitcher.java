package com.netease.ntunisdk.base;

/** Starts the SDK-wide switches at init: once per process, on a thread of its own. */
public class SDKSwitcher {
    private static final SDKSwitcher instance = new SDKSwitcher();
    private boolean started;

    public static SDKSwitcher getInstance() {
        return instance;
    }

    /**
     * Synchronized, so only the first call starts a thread. Later calls only log, even when the
     * first task failed.
     */
    public synchronized void start(Runnable task) {
        if (started) {
            UniSdkUtils.d("UniSDK Switcher", "started already");
            return;
        }
        started = true;
        new Thread(task, "SDKSwitcher").start();
    }
}
