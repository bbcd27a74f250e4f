/*
 * Runnable that reports an applyFriend result to SdkBase's friend listener, read when it runs;
 * same body as the GL variant.
 */
package com.netease.ntunisdk.base;

final class ApplyFriendFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean isSuccessful;

    ApplyFriendFinishedUiTask(SdkBase sdkBase, boolean isSuccessful) {
        this.base = sdkBase;
        this.isSuccessful = isSuccessful;
    }

    public final void run() {
        base.queryFriendListener.applyFriendFinished(isSuccessful);
    }
}
