/*
 * Runnable that reports an applyFriend result to SdkBase's friend listener, read when it runs; it
 * does what the Ui variant does.
 */
package com.netease.ntunisdk.base;

final class ApplyFriendFinishedGLTask implements Runnable {
    final SdkBase base;
    final boolean isSuccessful;

    ApplyFriendFinishedGLTask(SdkBase sdkBase, boolean isSuccessful) {
        this.base = sdkBase;
        this.isSuccessful = isSuccessful;
    }

    public final void run() {
        base.queryFriendListener.applyFriendFinished(isSuccessful);
    }
}
