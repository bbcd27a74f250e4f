package com.netease.ntunisdk.adv;

import android.os.HandlerThread;

/**
 * The one background thread of the ad modules: ad reports and other slow work are posted to its
 * looper. It is started on first use.
 */
public class HandlerThreadUtil {
    private static HandlerThread workerThread;

    /**
     * Synchronized so that two first callers cannot start two threads. The thread is never quit
     * here, so it lives as long as the process.
     */
    public static synchronized HandlerThread getWorkerThread() {
        if (null == workerThread) {
            workerThread = new HandlerThread("adv_worker");
            workerThread.start();
        }
        return workerThread;
    }
}
