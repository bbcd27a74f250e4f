/*
 * When run, reports the rank-update success flag to updateRankFinished on base's query-rank
 * listener, which is read only then.
 */
package com.netease.ntunisdk.base;

final class UpdateRankFinishedGLTask implements Runnable {
    final SdkBase base;
    final boolean isSuccessful;

    UpdateRankFinishedGLTask(SdkBase sdkBase, boolean isSuccessful) {
        this.base = sdkBase;
        this.isSuccessful = isSuccessful;
    }

    public final void run() {
        base.queryRankListener.updateRankFinished(isSuccessful);
    }
}
