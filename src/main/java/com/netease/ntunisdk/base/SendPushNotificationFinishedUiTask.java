/*
 * Holds a push-success flag and, on run, hands it to sendPushNotificationFinished of the push
 * listener base has at that point.
 */
package com.netease.ntunisdk.base;

final class SendPushNotificationFinishedUiTask implements Runnable {
    final SdkBase base;
    final boolean isPushSuccess;

    SendPushNotificationFinishedUiTask(SdkBase sdkBase, boolean isPushSuccess) {
        this.base = sdkBase;
        this.isPushSuccess = isPushSuccess;
    }

    public final void run() {
        base.pushListener.sendPushNotificationFinished(isPushSuccess);
    }
}
