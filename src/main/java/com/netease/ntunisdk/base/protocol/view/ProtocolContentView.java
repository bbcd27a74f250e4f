/*
 * Custom view that draws a prebuilt StaticLayout and turns touches into page turns or link taps on
 * its ProtocolDialog. A horizontal move of at least 50 px between press and release counts as a
 * swipe. Anything shorter counts as a tap, and its position is mapped to a character offset that
 * is passed to the dialog. setDialog must be called before any touch, and setLayout before any tap
 * inside the text.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.ntunisdk.base.UniSdkUtils;

public class ProtocolContentView extends View implements View.OnTouchListener {

    private StaticLayout layout;
    private float downX;
    /**
     * Cached by setLayout, so taps below the last text line skip the layout lookup.
     */
    private int layoutHeight;

    private ProtocolDialog dialog;

    public ProtocolContentView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public ProtocolContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public ProtocolContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    public void setDialog(ProtocolDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (layout != null) {
            layout.draw(canvas, null, null, 0);
        }
        canvas.restore();
    }

    public void setLayout(final StaticLayout layout) {
        this.layout = layout;
        layoutHeight = this.layout.getHeight();
        // postInvalidate is used because it may be called from a non-UI thread.
        postInvalidate();
    }

    public StaticLayout getLayout() {
        return layout;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // Raw screen coordinates make the swipe distance independent of where the view
                // sits. A press at 300 and release at 220 gives dx = -80, so nextPage is called,
                // and a move from 300 to 330 is a tap.
                float dx = event.getRawX() - downX;
                if (Math.abs(dx) >= 50) {
                    if (dx > 0) {
                        dialog.prevPage();
                    } else {
                        dialog.nextPage();
                    }
                } else {
                    // The layout lookup needs view-local coordinates, not the raw ones used for
                    // swiping.
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    UniSdkUtils.i("UniSDK-protocol-view", String.format("Touch : [%d,%d]", touchX, touchY));
                    int index = -1;
                    if (touchY < layoutHeight) {
                        int line = layout.getLineForVertical(touchY);
                        index = layout.getOffsetForHorizontal(line, touchX);
                        CharSequence text = layout.getText();
                        // getOffsetForHorizontal can return an offset equal to the text length,
                        // past the end of the line's text, so such taps open nothing.
                        if (index < text.length()) {
                            UniSdkUtils.i("UniSDK-protocol-view", "click   :  " + text.charAt(index));
                        } else {
                            index = -1;
                        }
                    }
                    if (index >= 0) {
                        dialog.openLinkAt(index);
                    }
                }
                break;
        }
        // All events are consumed, because the view only receives the later ACTION_UP if it
        // returns true for ACTION_DOWN.
        return true;
    }

}
