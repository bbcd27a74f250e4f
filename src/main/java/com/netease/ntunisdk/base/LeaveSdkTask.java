/*
 * Runnable holding a leave type. When run, it passes that type to base.leaveSdkListener.leaveSdk.
 */
package com.netease.ntunisdk.base;

final class LeaveSdkTask implements Runnable {
    final SdkBase base;
    final int type;

    LeaveSdkTask(SdkBase sdkBase, int type) {
        this.base = sdkBase;
        this.type = type;
    }

    public final void run() {
        base.leaveSdkListener.leaveSdk(type);
    }
}
