package com.netease.ntunisdk.base;

final class UiThreadInitTask implements Runnable {
    final SdkBase base;

    UiThreadInitTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    /**
     * Posted by setCtx to the Activity's UI thread, so it records that thread's id.
     */
    public final void run() {
        // A thread's id stays unique while that thread lives, so it can stand for the UI thread.
        base.uiThreadId = Thread.currentThread().getId();
    }
}
