/*
 * Runnable holding a push result. When run, it passes isPushSuccess to
 * base.pushListener.getUserPushFinished, reading the listener at run time.
 */
package com.netease.ntunisdk.base;

final class GetUserPushFinishedGlTask implements Runnable {
    final SdkBase base;
    final boolean isPushSuccess;

    GetUserPushFinishedGlTask(SdkBase sdkBase, boolean isPushSuccess) {
        this.base = sdkBase;
        this.isPushSuccess = isPushSuccess;
    }

    public final void run() {
        base.pushListener.getUserPushFinished(isPushSuccess);
    }
}
