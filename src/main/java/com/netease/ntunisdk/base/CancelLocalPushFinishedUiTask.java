/*
 * Runnable that passes a local-push cancel result to SdkBase's push listener, read when it runs;
 * same as the Gl task.
 */
package com.netease.ntunisdk.base;

final class CancelLocalPushFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean ret;

    CancelLocalPushFinishedUiTask(SdkBase sdkBase, boolean ret) {
        this.base = sdkBase;
        this.ret = ret;
    }

    public final void run() {
        base.pushListener.cancelLocalPushFinished(ret);
    }
}
