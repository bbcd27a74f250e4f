/*
 * Keeps a local-notification result code and, once run, passes it unchanged to
 * sendLocalNotificationFinished on base's current push listener.
 */
package com.netease.ntunisdk.base;

final class SendLocalNotificationFinishedUiTask implements Runnable {
    final SdkBase base;
    final int result;

    SendLocalNotificationFinishedUiTask(SdkBase sdkBase, int result) {
        this.base = sdkBase;
        this.result = result;
    }

    public final void run() {
        base.pushListener.sendLocalNotificationFinished(result);
    }
}
