/*
 * When run, passes the stored success flag to updateAchievementFinished on base's query-rank
 * listener, which is read from base only then.
 */
package com.netease.ntunisdk.base;

final class UpdateAchievementFinishedGLTask implements Runnable {
    final SdkBase base;
    final boolean isSuccessful;

    UpdateAchievementFinishedGLTask(SdkBase sdkBase, boolean isSuccessful) {
        this.base = sdkBase;
        this.isSuccessful = isSuccessful;
    }

    public final void run() {
        base.queryRankListener.updateAchievementFinished(isSuccessful);
    }
}
