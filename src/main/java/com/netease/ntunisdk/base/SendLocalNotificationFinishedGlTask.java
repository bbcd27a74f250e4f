/*
 * When run, reports the stored local-notification result code to base's push listener, which is
 * read from base at that moment.
 */
package com.netease.ntunisdk.base;

final class SendLocalNotificationFinishedGlTask implements Runnable {
    final SdkBase base;
    final int result;

    SendLocalNotificationFinishedGlTask(SdkBase sdkBase, int result) {
        this.base = sdkBase;
        this.result = result;
    }

    public final void run() {
        base.pushListener.sendLocalNotificationFinished(result);
    }
}
