/*
 * Runnable that calls base.openNearby() on its SdkBase when run.
 */
package com.netease.ntunisdk.base;

final class OpenNearbyTask implements Runnable {
    final SdkBase base;

    OpenNearbyTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.openNearby();
    }
}
