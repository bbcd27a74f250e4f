/* Stand-in for the CC voice service (can't be had here): a mini room that is open or closed. */
package com.netease.cc.voice;

import android.app.Activity;

public class CCVoiceEngine {
    private static Activity s_activity = null;

    /** What a call answers; the project reads its result. */
    public static class Result {
        public String result;

        Result(String result) {
            this.result = result;
        }
    }

    /** 0 once open, -1 without an activity to open it in. */
    public static int StartCCMini(Activity activity, boolean debug) {
        s_activity = activity;
        return activity == null ? -1 : 0;
    }

    public static void CloseCCMini() {
        s_activity = null;
    }

    /** Echoes the data to the unit while open; null when closed. */
    public static Result ControlMini(String jsonData, int handle) {
        return new Result(s_activity == null ? null : "{\"handle\":" + handle + ",\"data\":" + jsonData + "}");
    }

    public static Result GetJsonData() {
        return new Result("{\"open\":" + (s_activity != null) + "}");
    }
}
