/*
 * Game callbacks for rank query results and for achievement and rank update outcomes.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryRankListener {
    void queryRankFinished(List<AccountInfo> rankList);
    void updateAchievementFinished(boolean isSuccessful);
    void updateRankFinished(boolean isSuccessful);
}
