/*
 * Keeps the user-push success flag and delivers it on run to setUserPushFinished of base's current
 * push listener.
 */
package com.netease.ntunisdk.base;

final class SetUserPushFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean isPushSuccess;

    SetUserPushFinishedUiTask(SdkBase sdkBase, boolean isPushSuccess) {
        this.base = sdkBase;
        this.isPushSuccess = isPushSuccess;
    }

    public final void run() {
        base.pushListener.setUserPushFinished(isPushSuccess);
    }
}
