package com.netease.ntunisdk.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Reads and writes whole text files. */
public class FileUtil {
    /** Writes text as UTF-8 to path; false when it fails. */
    public static boolean writeFile(String path, String text) {
        try {
            File file = new File(path);
            // Creates missing parent directories; a bare file name has no parent to create.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Replaces any existing content and always writes UTF-8, whatever charset readFile is
            // later given.
            out.write(text.getBytes("UTF-8"));
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The file's text in the charset given; null when it can't be read. */
    public static String readFile(String path, String charset) {
        try {
            FileInputStream in = new FileInputStream(path);
            return new String(readBytes(in), charset);
        } catch (Exception e) {
            // A missing file and an unknown charset both give null.
            return null;
        }
    }

    /** An asset's text (UTF-8); null when it can't be read. */
    public static String readAssetsFileAsString(Context ctx, String name) {
        try {
            return new String(readBytes(ctx.getAssets().open(name)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readBytes(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        // Closes the stream it was given once reading succeeds; callers hand it over.
        in.close();
        return out.toByteArray();
    }
}
