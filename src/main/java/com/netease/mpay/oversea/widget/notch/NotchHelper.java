/*
 * Base for per-device notch handling: getInstance probes candidate helpers once and keeps the
 * first whose hasNotch is true as a shared singleton. Each shown subclass's apply reaches
 * applyToViews, which gets the height through getNotchHeight and offsets each ViewPadder's view by
 * it. getNotchHeight caches the height per screen orientation. A subclass's computeNotchHeight may
 * also write leftInset and rightInset; the cache resets both before each computation and defaults
 * them to 0 after it.
 */
package com.netease.mpay.oversea.widget.notch;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class NotchHelper {
    /**
     * 内部容器类,用来描述需要应用缺口屏幕的{@link View}
     */
    public static class ViewPadder {
        View view;
        boolean padding;
        boolean adjustLayoutHeight;
        boolean fillsWindow = false;
        /**
         * -1 means no minimum height; any other value makes applyOffsets grow the view to at least
         * extraHeight plus the inset.
         */
        int extraHeight = -1;
        int orientation;

        /*
         * view : 需要适配缺口的view
         * padding : true,表示调用setPadding,false,表示通过LayoutParams的setMargins
         * orientation : 1 -> 左右两侧都调整, 2 -> 只调整左侧, 3 -> 只调整右侧, 其它值不调整左右
         */
        public ViewPadder(View view, boolean adjustLayoutHeight, boolean padding, boolean fillsWindow, int orientation) {
            this.view = view;
            this.padding = padding;
            this.fillsWindow = fillsWindow;
            this.orientation = orientation;
            this.adjustLayoutHeight = adjustLayoutHeight;
            this.extraHeight = -1;
        }

        public ViewPadder(View view, boolean adjustLayoutHeight, boolean padding, boolean fillsWindow, int orientation, int extraHeight) {
            this.view = view;
            this.padding = padding;
            this.fillsWindow = fillsWindow;
            this.orientation = orientation;
            this.adjustLayoutHeight = adjustLayoutHeight;
            this.extraHeight = extraHeight;
        }

        /**
         * Example: inset 80, both offsets 0, fillsWindow false, adjustLayoutHeight true,
         * extraHeight 100 and view height 120. Since 120 < 180, the height becomes 180; with
         * padding and orientation 1, the left and right padding become 0 and the top padding
         * becomes 80.
         */
        private void applyOffsets(int inset, int leftOffset, int rightOffset) {
            // When fillsWindow is set the top offset stays 0 and the side offsets are the full
            // inset; otherwise the side offsets come from leftInset/rightInset.
            int newTop = fillsWindow ? 0 : inset;
            int newLeft = inset;
            int newRight = inset;

            if (!fillsWindow) {
                if (adjustLayoutHeight) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    int orgHeight = view.getHeight();
                    if (-1 != extraHeight && orgHeight < (extraHeight + inset)) {
                        params.height = extraHeight + inset;
                        view.setLayoutParams(params);
                    }
                }

                newLeft = leftOffset;
                newRight = rightOffset;
                newTop = inset;
            }

            // When a side offset is set or the view fills the window, padding mode keeps the
            // existing top padding and moves only the sides; margin mode decides the top from
            // adjustLayoutHeight and fillsWindow instead.
            boolean useLeftTopRight = !(leftOffset == 0 && rightOffset == 0) || fillsWindow;
            if (padding) {
                view.setPadding(
                    2 == orientation || 1 == orientation ? newLeft : view.getPaddingLeft(),
                    (!adjustLayoutHeight || useLeftTopRight ? view.getPaddingTop() : newTop),
                    3 == orientation || 1 == orientation ? newRight : view.getPaddingRight(),
                    view.getPaddingBottom());
            } else {
                // Margin mode needs the view's layout params to be MarginLayoutParams, or this
                // cast throws.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.setMargins(
                    2 == orientation || 1 == orientation ? newLeft : params.leftMargin,
                    (adjustLayoutHeight && !fillsWindow ? newTop : params.topMargin),
                    3 == orientation || 1 == orientation ? newRight : params.rightMargin,
                    params.bottomMargin);
            }
        }
    }

    /**
     * 对{@code views}应用缺口屏幕适配
     * 
     * @param views
     *            将应用缺口的{@link ViewPadder}数组
     */
    public abstract void apply(Context context, Window window, ViewPadder[] views);

    /**
     * 判断当前设备是否支持缺口屏幕
     */
    protected abstract boolean hasNotch(Context context);

    /**
     * 根据{@code context}获取对应的实例
     */
    public static synchronized NotchHelper getInstance(Context context) {
        if (instance == null) {
            // The array order sets priority: on API 28+ PieNotchHelper reports true and wins, so
            // the other helpers are probed first only on API 26 and 27.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotchHelper[] helpers = {
                    new PieNotchHelper(), new HuaweiNotchHelper(),
                    new MiuiNotchHelper(), new OemNotchHelper(),
                    new OtherOemNotchHelper(), new ReflectNotchHelper(),
                    new DefaultNotchHelper()
                };

                for (NotchHelper helper : helpers) {
                    if (helper.hasNotch(context)) {
                        instance = helper;
                        break;
                    }
                }
            } else {
                // Below API 26 no probing is done.
                instance = new DefaultNotchHelper();
            }
        }
        return instance;
    }

    /**
     * 计算缺口高度
     */
    protected abstract int computeNotchHeight(Context context, Window window);

    /**
     * 获取缺口高度,用来在多次调用{@link #apply}或者{@link #computeNotchHeight}时减少查询或计算
     */
    protected final int getNotchHeight(Context context, Window window) {
        // The insets are reset to -1 so the subclass's computeNotchHeight may set them; any it
        // leaves at -1 become 0 afterward, which also lets isCacheValid pass. A change of
        // orientation, for example portrait to landscape, forces a new computation.
        if (!isCacheValid(context)) {
            cachedOrientation = context.getResources().getConfiguration().orientation;
            leftInset = -1;
            rightInset = -1;
            cachedNotchHeight = computeNotchHeight(context, window);
            leftInset = leftInset == -1 ? 0 : leftInset;
            rightInset = rightInset == -1 ? 0 : rightInset;
        }
        return cachedNotchHeight;
    }

    /**
     * 缺口高度大于0时,对每个有效的{@link ViewPadder}应用偏移
     */
    protected final void applyToViews(Context context, Window window, ViewPadder[] views) {
        int inset = getNotchHeight(context, window);
        // A height of 0 leaves every view untouched; null entries and entries without a view are
        // skipped.
        if (inset > 0) {
            for (ViewPadder padder : views) {
                if (padder == null || padder.view == null) {
                    continue;
                }

                padder.applyOffsets(inset, leftInset, rightInset);
            }
        }
    }

    /**
     * 判断缺口屏幕缓存是否有效
     */
    protected final boolean isCacheValid(Context context) {
        // Valid only after one computation for the current orientation.
        return cachedNotchHeight != -1 && leftInset != -1 && cachedOrientation == context.getResources().getConfiguration().orientation;
    }

    /**
     * Shared by all callers and set by getInstance; because it is public, any code can replace it.
     */
    public static NotchHelper instance;
    /**
     * -1 means not yet computed; after getNotchHeight each holds a pixel offset, with 0 for none.
     */
    protected int leftInset = -1;
    protected int rightInset = -1;

    private int cachedNotchHeight = -1;
    private int cachedOrientation = -1;
}
