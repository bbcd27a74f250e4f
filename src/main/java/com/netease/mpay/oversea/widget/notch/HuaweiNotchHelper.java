/*
 * Reads notch data through the vendor class HwNotchSizeUtil, which is loaded by name and called by
 * reflection, so the code still runs on devices without that class. Any failure to look up or call
 * it counts as no notch, and a height of 0 falls back to ScreenUtils.getDefaultNotchHeight.
 */
package com.netease.mpay.oversea.widget.notch;

import android.content.Context;
import android.view.Window;

import com.netease.mpay.oversea.widget.ScreenUtils;

import java.lang.reflect.Method;

public class HuaweiNotchHelper extends NotchHelper {
    @Override
    protected int computeNotchHeight(Context context, Window window) {
        int notchHeight = 0;
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // getNotchSize returns an int array, and index 1 of it is taken as the height.
            notchHeight = ((int[]) get.invoke(HwNotchSizeUtil))[1];
        } catch (Throwable t) {
        }
        return notchHeight > 0 ? notchHeight : ScreenUtils.getDefaultNotchHeight(context, 0);
    }

    @Override
    public void apply(Context context, Window window, ViewPadder[] views) {
        // Applies at once, because the height comes from the vendor call and does not need an
        // attached view.
        applyToViews(context, window, views);
    }

    @Override
    protected boolean hasNotch(Context context) {
        boolean hasNotch = false;
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasNotch = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable t) {
        }
        return hasNotch;
    }
}
