/*
 * Runnable that, when run, calls base.openPauseView() on the SdkBase it holds.
 */
package com.netease.ntunisdk.base;

final class OpenPauseViewTask implements Runnable {
    final SdkBase base;

    OpenPauseViewTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.openPauseView();
    }
}
