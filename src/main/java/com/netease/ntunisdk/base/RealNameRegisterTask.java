/*
 * Runnable that, when run, calls base.doSdkRealNameRegister() on the SdkBase it holds.
 */
package com.netease.ntunisdk.base;

final class RealNameRegisterTask implements Runnable {
    final SdkBase base;

    RealNameRegisterTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.doSdkRealNameRegister();
    }
}
