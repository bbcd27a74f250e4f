/*
 * Calls showDaren on base when run; the task holds no other state.
 */
package com.netease.ntunisdk.base;

final class ShowDarenTask implements Runnable {
    final SdkBase base;

    ShowDarenTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.showDaren();
    }
}
