package com.netease.ntunisdk.base.protocol.view;

import android.content.DialogInterface;

import com.netease.ntunisdk.base.SdkMgr;

/**
 * Clears USER_COMPACT_OPEN, which show sets, once no protocol dialog is showing (a refresh
 * dismisses the old dialog after the new one is up).
 */
final class ProtocolDismissListener implements DialogInterface.OnDismissListener {
    final ProtocolDialog owner;

    ProtocolDismissListener(ProtocolDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Asks owner rather than the dismissed dialog, so a refresh that replaced the dialog
        // leaves the flag set.
        if (!owner.isShowing()) {
            SdkMgr.getInst().setPropInt("USER_COMPACT_OPEN", 0);
        }
    }
}
