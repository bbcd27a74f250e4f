/*
 * Runnable holding the QueryRankInfo given at construction. When run, it passes that same object
 * to base.queryRank.
 */
package com.netease.ntunisdk.base;

final class QueryRankTask implements Runnable {
    final SdkBase base;
    final QueryRankInfo rankInfo;

    QueryRankTask(SdkBase sdkBase, QueryRankInfo rankInfo) {
        this.base = sdkBase;
        this.rankInfo = rankInfo;
    }

    public final void run() {
        base.queryRank(rankInfo);
    }
}
