/*
 * Runnable that, when run, calls base.gameLoginSuccess() on the SdkBase it holds.
 */
package com.netease.ntunisdk.base;

final class GameLoginSuccessTask implements Runnable {
    final SdkBase base;

    GameLoginSuccessTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.gameLoginSuccess();
    }
}
