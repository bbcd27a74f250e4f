/*
 * When run, calls onClickSplash on the startup listener that base holds at that moment.
 */
package com.netease.ntunisdk.base;

final class SplashDoneTask implements Runnable {
    final SdkBase base;

    SplashDoneTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.startupListener.onClickSplash();
    }
}
