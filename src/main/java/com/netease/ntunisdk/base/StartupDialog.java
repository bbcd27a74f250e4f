/*
 * Builds and shows, on the main thread, a full-screen dialog holding the app's label, and calls
 * the listener once that dialog is dismissed.
 */
package com.netease.ntunisdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The second startup screen that SPLASH_SECOND asks for: the app's name over the whole screen,
 * until the player taps it (or backs out).
 */
public class StartupDialog {
    /**
     * Receives the single callback made when the splash dialog closes, by a tap or otherwise.
     */
    public interface OnClickSplashFinishListener {
        void onClickSplash();
    }

    /**
     * Callable from any thread, since all view work is posted to the main looper; the dialog
     * appears when that looper runs the post.
     */
    public static void popStartupSecond(final Context ctx, final OnClickSplashFinishListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                TextView text = new TextView(ctx);
                text.setText(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.BLACK);
                text.setTextSize(28);
                text.setGravity(Gravity.CENTER);
                // A tap only dismisses; the listener call sits in the dismiss listener so that a
                // back press, which also dismisses, reaches it too.
                text.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(text);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        // The listener may be null, in which case dismissing does nothing else.
                        if (listener != null) listener.onClickSplash();
                    }
                });
                dialog.show();
            }
        });
    }
}
