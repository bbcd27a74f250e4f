/*
 * Runnable that, when run, calls base.queryFriendListInGame() on the SdkBase it was built with.
 */
package com.netease.ntunisdk.base;

final class QueryFriendListInGameTask implements Runnable {
    final SdkBase base;

    QueryFriendListInGameTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.queryFriendListInGame();
    }
}
