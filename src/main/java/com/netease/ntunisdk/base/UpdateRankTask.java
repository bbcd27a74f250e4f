/*
 * Stores a rank id and score and, when run, passes both unchanged to base.updateRank on the
 * running thread.
 */
package com.netease.ntunisdk.base;

final class UpdateRankTask implements Runnable {
    final SdkBase base;
    final String rankId;
    final double rankingScore;

    UpdateRankTask(SdkBase sdkBase, String rankId, double rankingScore) {
        this.base = sdkBase;
        this.rankId = rankId;
        this.rankingScore = rankingScore;
    }

    public final void run() {
        base.updateRank(rankId, rankingScore);
    }
}
