/*
 * Detects a notch from the ro.miui.notch system property and takes its height from the framework
 * dimension resource notch_height. Detection can report true only below API 28 (P); from API 28
 * on, PieNotchHelper comes earlier in NotchHelper.getInstance's list and already claims the
 * device.
 */
package com.netease.mpay.oversea.widget.notch;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.view.Window;

import com.netease.mpay.oversea.widget.ScreenUtils;

public class MiuiNotchHelper extends NotchHelper {
    @Override
    protected int computeNotchHeight(Context context, Window window) {
        int notchHeight = 0;
        try {
            // getIdentifier returns 0 when the resource does not exist, so the height stays 0 and
            // the default from ScreenUtils is used.
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                notchHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable t) {

        }
        return notchHeight > 0 ? notchHeight : ScreenUtils.getDefaultNotchHeight(context, 0);
    }

    @Override
    public void apply(Context context, Window window, ViewPadder[] views) {
        applyToViews(context, window, views);
    }

    @Override
    protected boolean hasNotch(Context context) {
        boolean hasNotch = false;
        try {
            hasNotch = Build.VERSION.SDK_INT < Build.VERSION_CODES.P && 1 == SystemProperties.getInt("ro.miui.notch", 0);
        } catch (Throwable t) {

        }
        return hasNotch;
    }
}
