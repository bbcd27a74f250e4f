/*
 * Runnable that, when run, calls base.queryFriendList() on the SdkBase it holds.
 */
package com.netease.ntunisdk.base;

final class QueryFriendListTask implements Runnable {
    final SdkBase base;

    QueryFriendListTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.queryFriendList();
    }
}
