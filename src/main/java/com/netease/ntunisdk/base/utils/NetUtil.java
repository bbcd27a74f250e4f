package com.netease.ntunisdk.base.utils;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GETs. */
public class NetUtil {
    private static final int TRIES = 3;

    /** The text at url with its lines joined, trying up to three times; null when all fail. */
    public static String doGet(String url) {
        String text = null;
        // Stops at the first non-null text. An empty body counts as success and is not retried.
        for (int i = 0; i < TRIES && text == null; i++) {
            text = get(url, "");
        }
        return text;
    }

    /** Like doGet, with one try. */
    public static String doGetOnce(String url) {
        return get(url, "");
    }

    /** Fetches url on a thread of its own, new lines kept, and hands the text (or null) to cb. */
    public static void wgetIncludeNewLine(final String url, final WgetDoneCallback cb) {
        new Thread(new Runnable() {
            public void run() {
                // cb runs on this "wget" thread, so UI work there must be posted to the main
                // thread.
                String text = get(url, "\n");
                if (cb != null) cb.ProcessResult(text);
            }
        }, "wget").start();
    }

    private static String get(String url, String newLine) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Only 200 counts. A 204, a redirect answer or an error status gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                UniSdkUtils.w("UniSDK NetUtil", url + " answered " + conn.getResponseCode());
                return null;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line ends. With "" the lines are joined directly ("a\nb" gives
                // "ab"). With "\n" every line, the last one included, ends in "\n".
                sb.append(line).append(newLine);
            }
            in.close();
            return sb.toString();
        } catch (Exception e) {
            UniSdkUtils.w("UniSDK NetUtil", url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
