package com.netease.ntunisdk.base.protocol.data;

import android.text.TextUtils;

/**
 * The dialog's title and button texts for one protocol version, and which logo it shows.
 */
public class ProtocolText {
    public String title;
    public String confirmText;
    public String acceptText;
    public String rejectText;
    public boolean longLogo;
    public boolean envoyLogo;

    /** With no text at all the dialog keeps the texts of its layout. */
    public final boolean isInvalid() {
        // Invalid only when all four texts are empty; the logo flags don't count.
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(acceptText)
            && TextUtils.isEmpty(rejectText);
    }

    @Override
    public String toString() {
        return "[" + title + "," + confirmText + "," + acceptText + "," + rejectText + "]";
    }
}
