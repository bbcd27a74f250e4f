/*
 * When run, calls startupDone on the startup listener that base holds at that moment.
 */
package com.netease.ntunisdk.base;

final class StartupDoneTask implements Runnable {
    final SdkBase base;

    StartupDoneTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.startupListener.startupDone();
    }
}
