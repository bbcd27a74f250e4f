package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on. */
public class NetConnectivity {
    /** "wifi", "mobile", "ethernet"..., "none" with no connection, "unknown" when it can't be read. */
    public static String getNetworkType(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // getTypeName gives names such as "WIFI" or "MOBILE", lowercased here.
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            // Any failure, such as a SecurityException without the network-state permission, gives
            // "unknown".
            return "unknown";
        }
    }
}
