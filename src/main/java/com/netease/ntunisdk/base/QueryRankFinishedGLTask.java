/*
 * Runnable holding a rank list. When run, it passes that same list to
 * base.queryRankListener.queryRankFinished, reading the listener at run time.
 */
package com.netease.ntunisdk.base;

import java.util.List;

final class QueryRankFinishedGLTask implements Runnable {
    final SdkBase base;
    final List<AccountInfo> rankList;

    QueryRankFinishedGLTask(SdkBase sdkBase, List<AccountInfo> rankList) {
        this.base = sdkBase;
        this.rankList = rankList;
    }

    public final void run() {
        base.queryRankListener.queryRankFinished(rankList);
    }
}
