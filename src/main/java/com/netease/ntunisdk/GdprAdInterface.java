package com.netease.ntunisdk;

import android.content.Context;

/**
 * An ad network's hook for the user's GDPR consent; konsent true allows personalised ads.
 */
public interface GdprAdInterface {
    void set(Context context, boolean konsent);
}
