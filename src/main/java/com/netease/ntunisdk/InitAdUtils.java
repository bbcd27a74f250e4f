package com.netease.ntunisdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.ntunisdk.adv2.AdvUtil;

/**
 * Readies the shared ad utilities (AdvUtil: its report queue, main-thread handler and the context
 * it reads the local address with) once the caller's init has returned, on the main looper where
 * the other modules init them too.
 */
public class InitAdUtils {
    public static void initAsync(final Context context) {
        // Posting delays the init until the current main-thread work is done, even when called on
        // the main thread. The context is held until then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdvUtil.init(context);
            }
        });
    }
}
