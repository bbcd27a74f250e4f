/*
 * Runnable that calls base.openGmView() on its SdkBase when run.
 */
package com.netease.ntunisdk.base;

final class OpenGmViewTask implements Runnable {
    final SdkBase base;

    OpenGmViewTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.openGmView();
    }
}
