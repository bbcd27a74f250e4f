/*
 * Keeps at most one web view dialog open, covering the screen. Every public method only posts work
 * to the main looper, so calls from any thread run in turn there, and the dialog field is only
 * touched on that thread. Opening a new page dismisses the old one, whose dismiss listener reports
 * its url as closed. Each open and each configuration change resizes the window to the current
 * display size.
 */
package com.netease.ntunisdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Holds the web view that ntOpenWebView opens, in a dialog that covers the screen, and lays it
 * out again when the configuration changes (rotation) or the game resumes.
 */
public class ConfigChangeHandler {
    private static final ConfigChangeHandler instance = new ConfigChangeHandler();
    /**
     * Shared by all dialogs; it is read when a dialog closes, not when it opens.
     */
    private static OnWebViewListener listener;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public static ConfigChangeHandler getInstance() {
        return instance;
    }

    public static void setWebViewListener(OnWebViewListener l) {
        listener = l;
    }

    public void openWebView(final Context ctx, final String url) {
        ui.post(new Runnable() {
            public void run() {
                if (dialog != null) dialog.dismiss();
                WebView view = new WebView(ctx);
                view.setWebViewClient(new WebViewClient());
                view.loadUrl(url);
                final Dialog d = new Dialog(ctx, android.R.style.Theme_NoTitleBar);
                d.setContentView(view);
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface di) {
                        // The dismiss callback can arrive after a newer dialog took the field, so
                        // the field is cleared only if it still holds this dialog.
                        if (dialog == d) dialog = null;
                        if (listener != null) listener.onWebViewClose(url);
                    }
                });
                dialog = d;
                d.show();
                // Posted again, so the size is set after this runnable has shown the dialog.
                apply();
            }
        });
    }

    public void closeWebView() {
        ui.post(new Runnable() {
            public void run() {
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        apply();
    }

    /** Sizes the open web view to the screen as it is now. */
    public void apply() {
        ui.post(new Runnable() {
            public void run() {
                // No open dialog or no window means nothing to size.
                if (dialog != null && dialog.getWindow() != null) {
                    DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
                    dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
                }
            }
        });
    }
}
