/*
 * Runnable that calls base.moreGame() on its SdkBase each time it runs.
 */
package com.netease.ntunisdk.base;

final class MoreGameTask implements Runnable {
    final SdkBase base;

    MoreGameTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.moreGame();
    }
}
