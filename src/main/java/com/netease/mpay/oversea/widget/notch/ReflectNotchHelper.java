/*
 * Reads the same DisplayCutout data as PieNotchHelper, but through reflection and on any API 23+
 * device, and detects a notch from the framework string resource config_mainBuiltInDisplayCutout.
 * Unlike PieNotchHelper, it uses only the top safe inset as the height and applies synchronously.
 */
package com.netease.mpay.oversea.widget.notch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectNotchHelper extends NotchHelper {
    private View decorViewOf(Window window) {
        return window != null ? window.getDecorView() : null;
    }

    @Override
    protected int computeNotchHeight(Context context, Window window) {
        try {
            int notchHeight = 0;

            View rootView = decorViewOf(window);
            // getRootWindowInsets needs API 23. A call with no window or below API 23 returns 0
            // and leaves the insets at -1, which getNotchHeight then turns into 0.
            if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Object displayCutout = null;
                WindowInsets windowInsets = rootView.getRootWindowInsets();
                if (windowInsets != null) {
                    // If WindowInsets has no getDisplayCutout method, the exception is caught
                    // below and the result is 0 with both insets 0.
                    Method getDisplayCutout = WindowInsets.class.getDeclaredMethod("getDisplayCutout");
                    displayCutout = getDisplayCutout.invoke(windowInsets);
                }

                if (displayCutout == null) {
                    leftInset = 0;
                    rightInset = 0;
                    return notchHeight;
                }

                Rect safeInset = new Rect();
                List<Rect> cutoutRects = new ArrayList<Rect>();
                Class DisplayCutout = displayCutout.getClass();
                // 读取安全区域的各边距
                int safeInsetTop = (Integer) DisplayCutout.getDeclaredMethod("getSafeInsetTop").invoke(displayCutout);
                int safeInsetBottom = (Integer) DisplayCutout.getDeclaredMethod("getSafeInsetBottom").invoke(displayCutout);
                int safeInsetLeft = (Integer) DisplayCutout.getDeclaredMethod("getSafeInsetLeft").invoke(displayCutout);
                int safeInsetRight = (Integer) DisplayCutout.getDeclaredMethod("getSafeInsetRight").invoke(displayCutout);
                safeInset.set(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
                cutoutRects.addAll((List) DisplayCutout.getDeclaredMethod("getBoundingRects").invoke(displayCutout));

                for (Rect cutoutRect : cutoutRects) {
                    // Same off-centre test as PieNotchHelper: for width 1080, a cutout spanning
                    // 0..100 with bottom 80 gives |0 − 1080 + 100| = 980 > 80 and matches.
                    if (cutoutRect.top == 0 && Math.abs(cutoutRect.left - rootView.getWidth() + cutoutRect.right) > cutoutRect.bottom) {
                        leftInset = rootView.getWidth() - cutoutRect.right > safeInsetTop ? safeInsetTop : 0;
                        rightInset = rootView.getWidth() - cutoutRect.left > safeInsetTop ? safeInsetTop : 0;
                        break;
                    }
                }

                // Only the top inset counts, so a cutout reported only on a side yields 0 and
                // applyToViews changes nothing.
                notchHeight = safeInsetTop > 0 ? safeInsetTop : 0;
            }
            return notchHeight;
        } catch (Exception e) {
            leftInset = 0;
            rightInset = 0;
            return 0;
        }
    }

    @Override
    public void apply(Context context, Window window, ViewPadder[] views) {
    	applyToViews(context, window, views);
    }

    @Override
    protected boolean hasNotch(Context context) {
        boolean hasNotch = false;
        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = resourceId > 0 ? res.getString(resourceId) : null;
            // A missing resource (id 0) or an empty spec means no notch.
            hasNotch = !(spec == null || TextUtils.isEmpty(spec));
        } catch (Exception e) {
        }
        return hasNotch;
    }
}
