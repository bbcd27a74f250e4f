/*
 * Holds the achievement-update success flag and, on run, hands it to updateAchievementFinished of
 * base's current query-rank listener.
 */
package com.netease.ntunisdk.base;

final class UpdateAchievementFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean isSuccessful;

    UpdateAchievementFinishedUiTask(SdkBase sdkBase, boolean isSuccessful) {
        this.base = sdkBase;
        this.isSuccessful = isSuccessful;
    }

    public final void run() {
        base.queryRankListener.updateAchievementFinished(isSuccessful);
    }
}
