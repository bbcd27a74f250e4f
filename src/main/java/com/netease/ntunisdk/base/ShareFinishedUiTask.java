/*
 * Holds the share-success flag and, once run, passes it to shareFinished of the share listener
 * base holds then.
 */
package com.netease.ntunisdk.base;

final class ShareFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean isShareSuccess;

    ShareFinishedUiTask(SdkBase sdkBase, boolean isShareSuccess) {
        this.base = sdkBase;
        this.isShareSuccess = isShareSuccess;
    }

    public final void run() {
        base.shareListener.shareFinished(isShareSuccess);
    }
}
