/*
 * Shows a message in a custom, centered dialog with up to two text buttons, built from the
 * ntunisdk_scanner_dialog layout on a transparent window. A null button text hides that button and
 * the separator. A visible button calls its listener, if any, with the matching AlertDialog button
 * constant, then dismisses the dialog.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.frxyna.R;

public class UniAlertDialog {
    private Activity mContext;

    public UniAlertDialog(Activity context) {
        this.mContext = context;
    }

    public void alert(String message, String okText, String cancelText,
            DialogInterface.OnClickListener ok_listener,
            DialogInterface.OnClickListener cancel_listener,
            boolean cancelable) {
        // A null or empty message shows nothing and calls no listener.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // When cancelable, the back key closes the dialog without calling either listener.
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        // The dialog is shown before setContentView, because AlertDialog installs its own layout
        // when first shown and would overwrite earlier content.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException badTokenException) {
            // 页面已经处于不可见状态
            return;
        } catch (Exception e) {
            // Any other show failure is printed and returns before the content and listeners are
            // set.
            e.printStackTrace();
            return;
        }
        dialog.setContentView(R.layout.ntunisdk_scanner_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView textView = (TextView) dialog.findViewById(R.id.ntunisdk_scanner_alert_message);
        textView.setText(message);

        View split = dialog.findViewById(R.id.ntunisdk_scanner_alert_sep);
        TextView btnPositive = (TextView) dialog.findViewById(R.id.ntunisdk_scanner_alert_btn_positive);
        // Only null hides the button; an empty okText still shows a blank, clickable button.
        if (okText != null) {
            btnPositive.setText(okText);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != ok_listener) {
                        ok_listener.onClick(dialog,AlertDialog.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            btnPositive.setVisibility(View.VISIBLE);
        } else {
            // The separator goes whenever either button is hidden, so it stays only when both are
            // shown.
            split.setVisibility(View.GONE);
            btnPositive.setVisibility(View.GONE);
        }

        final TextView btnNegative = (TextView) dialog.findViewById(R.id.ntunisdk_scanner_alert_btn_negative);
        // The same rule applies as for the positive button: an empty cancelText still shows a
        // blank button.
        if (cancelText != null) {
            btnNegative.setText(cancelText);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancel_listener) {
                        cancel_listener.onClick(dialog,AlertDialog.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                    btnNegative.setVisibility(View.VISIBLE);
                }
            });
        } else {
            split.setVisibility(View.GONE);
            btnNegative.setVisibility(View.GONE);
        }
    }
}
