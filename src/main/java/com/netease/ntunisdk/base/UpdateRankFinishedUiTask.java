/*
 * Keeps the rank-update success flag and delivers it on run to updateRankFinished of base's
 * current query-rank listener.
 */
package com.netease.ntunisdk.base;

final class UpdateRankFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean isSuccessful;

    UpdateRankFinishedUiTask(SdkBase sdkBase, boolean isSuccessful) {
        this.base = sdkBase;
        this.isSuccessful = isSuccessful;
    }

    public final void run() {
        base.queryRankListener.updateRankFinished(isSuccessful);
    }
}
