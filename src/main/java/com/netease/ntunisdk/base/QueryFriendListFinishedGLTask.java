/*
 * Runnable holding a friend list. When run, it hands that same list to
 * base.queryFriendListener.queryFriendListFinished, reading the listener at run time.
 */
package com.netease.ntunisdk.base;

import java.util.List;

final class QueryFriendListFinishedGLTask implements Runnable {
    final SdkBase base;
    final List<AccountInfo> friendList;

    QueryFriendListFinishedGLTask(SdkBase sdkBase, List<AccountInfo> friendList) {
        this.base = sdkBase;
        this.friendList = friendList;
    }

    public final void run() {
        base.queryFriendListener.queryFriendListFinished(friendList);
    }
}
