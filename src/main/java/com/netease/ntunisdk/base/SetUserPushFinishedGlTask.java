/*
 * When run, passes the stored success flag to setUserPushFinished on base's push listener, which
 * is looked up only then.
 */
package com.netease.ntunisdk.base;

final class SetUserPushFinishedGlTask implements Runnable {
    final SdkBase base;
    final boolean isPushSuccess;

    SetUserPushFinishedGlTask(SdkBase sdkBase, boolean isPushSuccess) {
        this.base = sdkBase;
        this.isPushSuccess = isPushSuccess;
    }

    public final void run() {
        base.pushListener.setUserPushFinished(isPushSuccess);
    }
}
