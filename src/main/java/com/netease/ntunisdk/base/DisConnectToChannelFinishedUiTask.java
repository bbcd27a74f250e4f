/*
 * Runnable that passes a channel-disconnect result code to SdkBase's connect listener, read when
 * it runs; same as the Gl task.
 */
package com.netease.ntunisdk.base;

final class DisConnectToChannelFinishedUiTask implements Runnable {
    final SdkBase base;
    final int result;

    DisConnectToChannelFinishedUiTask(SdkBase sdkBase, int result) {
        this.base = sdkBase;
        this.result = result;
    }

    public final void run() {
        base.connectListener.disConnectToChannelFinished(result);
    }
}
