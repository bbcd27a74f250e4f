package com.netease.ntunisdk;

import android.content.Context;

/**
 * An ad network's hook for the user's GDPR consent; consent true allows personalised ads.
 */
public interface GdprAdInterface {
    /**
     * GdprUtils makes a fresh instance for each call through a no-argument constructor, so an
     * implementation needs one and keeps nothing in its fields between calls.
     */
    void set(Context context, boolean consent);
}
