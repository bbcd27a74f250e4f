/*
 * Runnable that passes whether daren data was updated to SdkBase's friend listener, read at run
 * time; same as the Gl task.
 */
package com.netease.ntunisdk.base;

final class DarenUpdatedFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean darenUpdated;

    DarenUpdatedFinishedUiTask(SdkBase sdkBase, boolean darenUpdated) {
        this.base = sdkBase;
        this.darenUpdated = darenUpdated;
    }

    public final void run() {
        base.queryFriendListener.isDarenUpdatedFinished(darenUpdated);
    }
}
