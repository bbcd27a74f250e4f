/*
 * Runnable that passes a channel-connect result code to SdkBase's connect listener, read when it
 * runs; same as the Gl task.
 */
package com.netease.ntunisdk.base;

final class ConnectToChannelFinishedUiTask implements Runnable {
    final SdkBase base;
    final int result;

    ConnectToChannelFinishedUiTask(SdkBase sdkBase, int result) {
        this.base = sdkBase;
        this.result = result;
    }

    public final void run() {
        base.connectListener.connectToChannelFinished(result);
    }
}
