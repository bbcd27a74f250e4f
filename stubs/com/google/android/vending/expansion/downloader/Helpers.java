/* Stand-in for the Play expansion downloader library (not available here): file names, state texts, times. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.netease.frxy.R;

import java.io.File;
import java.util.Locale;

public class Helpers {
    // the library's state strings, merged into the app's resources at the ids com.netease.frxy.R gives
    private static final int[] STATE_STRINGS = {R.string.state_unknown, R.string.state_idle,
            R.string.state_fetching_url, R.string.state_connecting, R.string.state_downloading,
            R.string.state_completed, R.string.state_paused_network_unavailable,
            R.string.state_paused_by_request, R.string.state_paused_wifi_disabled,
            R.string.state_paused_wifi_unavailable, R.string.state_paused_wifi_disabled,
            R.string.state_paused_wifi_unavailable, R.string.state_paused_roaming,
            R.string.state_paused_network_setup_failure, R.string.state_paused_sdcard_unavailable,
            R.string.state_failed_unlicensed, R.string.state_failed_fetching_url,
            R.string.state_failed_sdcard_full, R.string.state_failed_cancelled, R.string.state_failed};

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The folder expansion files are delivered to. */
    static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator
                + "obb" + File.separator + c.getPackageName();
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        return STATE_STRINGS[state > 0 && state < STATE_STRINGS.length ? state : 0];
    }

    /** Formats a time left in milliseconds as h:mm:ss. */
    public static String getTimeRemaining(long durationInMilliseconds) {
        // Always h:mm:ss here, so 3725000 ms gives 1:02:05; the real library shows HH:mm above an
        // hour, mm:ss below.
        long s = durationInMilliseconds / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
