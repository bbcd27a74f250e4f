/*
 * Calls switchAccount on base when run; the task carries no other state.
 */
package com.netease.ntunisdk.base;

final class SwitchAccountTask implements Runnable {
    final SdkBase base;

    SwitchAccountTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.switchAccount();
    }
}
