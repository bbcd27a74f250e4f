package com.netease.ntunisdk.base;

/**
 * When run, passes the stored error text to showViewFinished on base's show-view listener, which
 * is read from base only then.
 */
final class ShowViewFinishedGlTask implements Runnable {
    final SdkBase base;
    final String errorInfo;

    ShowViewFinishedGlTask(SdkBase sdkBase, String errorInfo) {
        this.base = sdkBase;
        this.errorInfo = errorInfo;
    }

    public final void run() {
        base.showViewListener.showViewFinished(errorInfo);
    }
}
