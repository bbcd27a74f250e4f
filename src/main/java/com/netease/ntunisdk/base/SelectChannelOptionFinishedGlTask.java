/*
 * When run, passes the stored channel-option result to selectChannelOptionFinished on the connect
 * listener that base holds at that moment.
 */
package com.netease.ntunisdk.base;

final class SelectChannelOptionFinishedGlTask implements Runnable {
    final SdkBase base;
    final boolean ret;

    SelectChannelOptionFinishedGlTask(SdkBase sdkBase, boolean ret) {
        this.base = sdkBase;
        this.ret = ret;
    }

    public final void run() {
        base.connectListener.selectChannelOptionFinished(ret);
    }
}
