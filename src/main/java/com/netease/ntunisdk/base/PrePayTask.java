/*
 * Runnable that calls base.prePay() on the SdkBase it was built with.
 */
package com.netease.ntunisdk.base;

final class PrePayTask implements Runnable {
    final SdkBase base;

    PrePayTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.prePay();
    }
}
