/*
 * Runnable that calls SdkBase.applyFriend with the friend id it was given when built.
 */
package com.netease.ntunisdk.base;

final class ApplyFriendTask implements Runnable {
    final SdkBase base;
    final String friendId;

    ApplyFriendTask(SdkBase sdkBase, String friendId) {
        this.base = sdkBase;
        this.friendId = friendId;
    }

    public final void run() {
        base.applyFriend(friendId);
    }
}
