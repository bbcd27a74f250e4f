/*
 * Builds the first protocol page once the content view has a measured size. On the first pre-draw
 * after show, it creates the text paint, records the view's width and height, and allocates
 * pageLayouts. It then asks the owning ProtocolDialog for page one and sets the arrows and page
 * indicator.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.ArrayList;

final class ProtocolPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ProtocolDialog owner;

    ProtocolPreDrawListener(ProtocolDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreDraw() {
        // onPreDraw runs before every draw, so the measured flag limits this setup to once per
        // show.
        if (!owner.measured) {
            owner.measured = true;
            // Text size is 14 scaled by density, matching how pages are measured.
            owner.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            float density = owner.activity.getResources().getDisplayMetrics().density;
            owner.textPaint.density = density;
            owner.textPaint.setTextSize(density * 14.0F);

            // These sizes drive every page the dialog builds, including the later ones in
            // nextPage.
            owner.textViewWidth = owner.contentView.getMeasuredWidth();
            owner.textViewHeight = owner.contentView.getMeasuredHeight();
            UniSdkUtils.i("UniSDK-protocol-dialog", String.format("mTextViewWidth = %d,mTextViewHeight = %d", owner.textViewWidth, owner.textViewHeight));

            // The list must exist before buildNextPageLayout appends page one to it.
            owner.pageLayouts = new ArrayList<>();   // 已显示的页
            StaticLayout layout = owner.buildNextPageLayout();
            if (null != layout) {
                owner.contentView.setLayout(layout);
            }
            owner.leftButton.setVisibility(View.INVISIBLE);
            // hasUnshownText runs after page one is built, so it sees shownEnd at that page's end.
            owner.hasNextPage = owner.hasUnshownText();
            owner.updatePageIndicator();

            // 如果没有下一页了则右箭头不显示
            if (!owner.hasNextPage) {
                owner.rightButton.setVisibility(View.INVISIBLE);
            }
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
