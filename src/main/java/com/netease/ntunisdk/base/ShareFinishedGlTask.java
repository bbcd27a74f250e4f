/*
 * When run, reports whether the share succeeded to shareFinished on base's share listener, fetched
 * from base at that moment.
 */
package com.netease.ntunisdk.base;

final class ShareFinishedGlTask implements Runnable {
    final SdkBase base;
    final boolean isShareSuccess;

    ShareFinishedGlTask(SdkBase sdkBase, boolean isShareSuccess) {
        this.base = sdkBase;
        this.isShareSuccess = isShareSuccess;
    }

    public final void run() {
        base.shareListener.shareFinished(isShareSuccess);
    }
}
