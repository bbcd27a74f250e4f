/*
 * Calls upLoadUserInfo on base when run; the task carries no other state.
 */
package com.netease.ntunisdk.base;

final class UpLoadUserInfoTask implements Runnable {
    final SdkBase base;

    UpLoadUserInfoTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.upLoadUserInfo();
    }
}
