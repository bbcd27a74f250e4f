package com.netease.ntunisdk;

import android.content.Context;
import android.os.Handler;

import com.netease.ntunisdk.adv.HandlerThreadUtil;
import com.netease.ntunisdk.adv2.AdvUtil;

/**
 * Readies the shared ad utilities (AdvUtil: its report queue, main-thread handler and the context
 * it reads the local address with) on the ad worker thread, off the caller's.
 */
public class InitAdUtils {
    public static void initAsync(final Context context) {
        new Handler(HandlerThreadUtil.getWorkerThread().getLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdvUtil.init(context);
            }
        });
    }
}
