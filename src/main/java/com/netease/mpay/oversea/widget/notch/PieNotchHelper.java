/*
 * Measures the notch from the window's DisplayCutout on API 28+, using the decor view's root
 * insets, so values exist only once that view is attached. For that reason apply defers its work
 * with View.post until the cache is valid. hasNotch is true on every API 28+ device.
 */
package com.netease.mpay.oversea.widget.notch;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.util.List;

public class PieNotchHelper extends NotchHelper {
    private View decorViewOf(Window window) {
        return window != null ? window.getDecorView() : null;
    }

    @Override
    protected int computeNotchHeight(Context context, Window window) {
        int notchHeight = 0;
        try {
            View rootView = decorViewOf(window);
            if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = null;
                WindowInsets windowInsets = rootView.getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                }
                if (displayCutout == null) {
                    return notchHeight;
                }
                List<Rect> cutoutRects = displayCutout.getBoundingRects();
                for (Rect cutoutRect : cutoutRects) {
                    // Picks the first cutout that touches the top edge and whose centre sits off
                    // the middle by more than its height; |left + right − width| is twice that
                    // distance. Example with width 1080: a corner cutout spanning 0..100 with
                    // bottom 80 gives 980 > 80, so both insets become the top safe inset. A
                    // centred cutout spanning 490..590 gives 0, so the insets stay -1 and later
                    // become 0.
                    if (cutoutRect.top == 0 && Math.abs(cutoutRect.left - rootView.getWidth() + cutoutRect.right) > cutoutRect.bottom) {
                        leftInset = rootView.getWidth() - cutoutRect.right > displayCutout.getSafeInsetTop() ? displayCutout.getSafeInsetTop() : 0;
                        rightInset = rootView.getWidth() - cutoutRect.left > displayCutout.getSafeInsetTop() ? displayCutout.getSafeInsetTop() : 0;
                        break;
                    }
                }

                // The height is the largest of the top, left and right safe insets, so a side
                // cutout in landscape also counts; the bottom inset is ignored.
                int safeInset = displayCutout.getSafeInsetTop();
                if (safeInset < displayCutout.getSafeInsetLeft()) {
                    safeInset = displayCutout.getSafeInsetLeft();
                }
                if (safeInset < displayCutout.getSafeInsetRight()) {
                    safeInset = displayCutout.getSafeInsetRight();
                }

                notchHeight = safeInset > 0 ? safeInset : 0;
            }
        } catch (Throwable t) {
        }
        return notchHeight;
    }

    @Override
    public void apply(Context context, Window window, ViewPadder[] views) {
        // With a valid cache no insets need reading, so the work runs now. Otherwise it runs after
        // the decor view's queued work, and with no window nothing happens.
        if (isCacheValid(context)) {
            new ApplyRunnable(context, window, views).run();
        } else {
            View rootView = decorViewOf(window);
            if (rootView != null) {
                rootView.post(new ApplyRunnable(context, window, views));
            }
        }
    }

    private class ApplyRunnable implements Runnable {
        private Context context;
        private Window window;
        private ViewPadder[] views;

        ApplyRunnable(Context context, Window window, ViewPadder[] views) {
            this.context = context;
            this.window = window;
            this.views = views;
        }

        @Override
        public void run() {
        	applyToViews(context, window, views);
        }
    }

    @Override
    protected boolean hasNotch(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
