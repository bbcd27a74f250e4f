/*
 * Runnable that, when run, calls base.isDarenUpdated() on the SdkBase it holds.
 */
package com.netease.ntunisdk.base;

final class IsDarenUpdatedTask implements Runnable {
    final SdkBase base;

    IsDarenUpdatedTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.isDarenUpdated();
    }
}
