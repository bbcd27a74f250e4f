package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.zip.ZipFile;

/** Reads the app channel a channel-packing tool wrote into the APK's zip comment. */
public class ZipCommentUtil {
    /**
     * The comment's "APP_CHANNEL" when it is a JSON object, else the whole comment, trimmed;
     * null when the APK has none or can't be read.
     */
    public static String getCommentAppchannel(Context ctx) {
        try {
            // The APK file itself is opened as a zip to read its comment.
            ZipFile apk = new ZipFile(ctx.getPackageCodePath());
            String comment = apk.getComment();
            apk.close();
            if (TextUtils.isEmpty(comment)) return null;
            comment = comment.trim();
            // A "{" comment without APP_CHANNEL gives null, and one that is not valid JSON throws
            // and also gives null.
            return comment.startsWith("{") ? new JSONObject(comment).optString("APP_CHANNEL", null) : comment;
        } catch (Exception e) {
            return null;
        }
    }
}
