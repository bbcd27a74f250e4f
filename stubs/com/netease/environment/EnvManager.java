/* Stand-in for the environment review service (can't be had here): it passes every text it is given. */
package com.netease.environment;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvManager {
    private static final String TAG = "EnvManager";
    private static String s_game_id = null;
    private static boolean s_log = false;

    public static void initSDK(Context context, String gameId, String key, String host) {
        s_game_id = gameId;
        log("initSDK " + gameId + " " + host);
    }

    public static void enableLog(boolean enabled) {
        s_log = enabled;
    }

    public static String reviewNicknameV2(String name) {
        return review(name);
    }

    public static String reviewWordsV2(String roleName, String content, String extraInfo) {
        return review(content);
    }

    /** Answers {"code": 0, "text": text} once initialized, {"code": -1} before. */
    private static String review(String text) {
        log("review " + text);
        try {
            JSONObject ret = new JSONObject().put("code", s_game_id == null ? -1 : 0);
            return s_game_id == null ? ret.toString() : ret.put("text", text).toString();
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static void log(String msg) {
        if (s_log) Log.d(TAG, msg);
    }
}
