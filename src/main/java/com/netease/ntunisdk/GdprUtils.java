package com.netease.ntunisdk;

import android.content.Context;

import com.netease.ntunisdk.base.UniSdkUtils;

/**
 * Hands the user's GDPR consent to the hook of each ad network (package gdpr) that this build
 * holds. Hooks are looked up by name, so a build without a network, or without its SDK, skips it.
 */
public class GdprUtils {
    private static final String TAG = "GdprUtils";
    /**
     * Each entry must name a class that implements GdprAdInterface and has an accessible
     * no-argument constructor.
     */
    private static final String[] HOOKS = {"com.netease.ntunisdk.gdpr.GdprVungle"};

    public static void set(Context context, boolean consent) {
        for (String hook : HOOKS) {
            try {
                ((GdprAdInterface) Class.forName(hook).getDeclaredConstructor().newInstance()).set(context, consent);
                UniSdkUtils.i(TAG, hook + ": " + consent);
            } catch (Throwable t) {
                UniSdkUtils.i(TAG, hook + " skipped: " + t);
            }
        }
    }
}
