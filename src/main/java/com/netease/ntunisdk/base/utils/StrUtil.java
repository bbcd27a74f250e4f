package com.netease.ntunisdk.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/** String, JSON and dialog helpers. */
public class StrUtil {
    /**
     * Checks only the alphabet, line breaks and up to two '=' of padding. Whether the length fits
     * is left to the decoder.
     */
    private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/\\r\\n]+={0,2}\\s*");
    /**
     * Takes the channel config's UNISDK_SERVER_KEY. Values stored hidden under it are not decoded
     * here (the project writes no decoder for its hidden strings), so the key is not kept.
     */
    public static void setKey(String serverKey) {
    }

    /** A config value as it is used: without the blanks and line ends around it. */
    public static String validate(String value) {
        // null stays null, so callers still need their own null check.
        return value == null ? null : value.trim();
    }

    /** True when s is Base64 text that decodes. */
    public static boolean isBase64(String s) {
        // null or "" is never Base64.
        if (TextUtils.isEmpty(s) || !BASE64.matcher(s).matches()) {
            return false;
        }
        try {
            // Base64.decode throws IllegalArgumentException on text it cannot decode, such as bad
            // padding.
            Base64.decode(s, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** json with the pairs keys[i]=values[i] put in; json itself when it is no JSON object. */
    public static String getAppendedJsonStr(String json, String[] keys, String[] values) {
        try {
            JSONObject obj = new JSONObject(json);
            // values needs as many entries as keys. A shorter one throws, and json comes back with
            // nothing appended. A null value removes its key.
            for (int i = 0; i < keys.length; i++) {
                obj.put(keys[i], values[i]);
            }
            return obj.toString();
        } catch (Exception e) {
            return json;
        }
    }

    /** A JSON object's members as strings. */
    public static Map<String, String> jsonToMap(String json) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject(json);
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String k = it.next();
            // getString gives numbers and booleans as text, and nested objects and arrays as their
            // JSON.
            map.put(k, obj.getString(k));
        }
        return map;
    }

    /** A JSON object's members, sorted by name. */
    public static Map<String, Object> jsonToMapSet(String json) throws JSONException {
        // TreeMap keeps the members sorted by name. Values keep their JSON types (JSONObject,
        // JSONArray, Integer and so on).
        Map<String, Object> map = new TreeMap<String, Object>();
        JSONObject obj = new JSONObject(json);
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, obj.get(k));
        }
        return map;
    }

    public static JSONObject mapToJson(Map<String, ?> map) {
        return new JSONObject(map);
    }

    public static void showAlertDialog(final Activity activity, final String title, final String msg) {
        if (activity == null) return;
        // The dialog has to be built on the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
