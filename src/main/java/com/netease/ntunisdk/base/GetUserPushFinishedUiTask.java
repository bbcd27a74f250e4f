/*
 * Same as GetUserPushFinishedGlTask: when run, it gives the stored isPushSuccess to
 * base.pushListener.getUserPushFinished, with the listener read at run time.
 */
package com.netease.ntunisdk.base;

final class GetUserPushFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean isPushSuccess;

    GetUserPushFinishedUiTask(SdkBase sdkBase, boolean isPushSuccess) {
        this.base = sdkBase;
        this.isPushSuccess = isPushSuccess;
    }

    public final void run() {
        base.pushListener.getUserPushFinished(isPushSuccess);
    }
}
