/*
 * Runnable that calls base.openManager() on its SdkBase when run.
 */
package com.netease.ntunisdk.base;

final class OpenManagerTask implements Runnable {
    final SdkBase base;

    OpenManagerTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.openManager();
    }
}
