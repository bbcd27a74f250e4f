package com.netease.ntunisdk.base;

/**
 * Holds the show-view error text and hands it unchanged, on run, to showViewFinished of base's
 * current listener.
 */
final class ShowViewFinishedUiTask implements Runnable {
    final SdkBase base;
    final String errorInfo;

    ShowViewFinishedUiTask(SdkBase sdkBase, String errorInfo) {
        this.base = sdkBase;
        this.errorInfo = errorInfo;
    }

    public final void run() {
        base.showViewListener.showViewFinished(errorInfo);
    }
}
