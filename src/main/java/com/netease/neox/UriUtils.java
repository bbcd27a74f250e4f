/*
 * Turns a Uri into a file system path. File Uris and ones without a scheme give their path,
 * content Uris give the DATA column of the first row found, and anything else gives null.
 */
package com.netease.neox;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {
    /** The file path behind a file or content Uri, or null when it has none. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
            // A null or empty cursor leaves path null; a RuntimeException from the query is logged
            // and also gives null.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException ex) {
            NXLog.logException(ex);
        }
        return path;
    }
}
