package com.netease.ntunisdk.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The feature switches the update server gives for the game, channel and SDK version: a JSON
 * object of props ({"FEATURE_X": 1, ...}). The last one fetched is saved for the next start.
 */
final class FeatureUpdater {
    private static final String TAG = "UniSDK FeatureUpdate";
    private static final String SAVED = "UniSDK_features";

    /** Saves the fetched features and sets them. */
    static void update(SdkBase base, String json) {
        if (apply(base, json)) {
            // Saved only when the whole object parsed, so a malformed answer never replaces the
            // saved copy.
            base.getSharedPref().edit().putString(SAVED, json).commit();
        }
    }

    /** Sets the features saved by the last update, if any. */
    static void useLocal(SdkBase base) {
        // null when nothing was saved yet; isEmpty covers both null and "".
        String json = base.getSharedPref().getString(SAVED, null);
        if (!TextUtils.isEmpty(json)) {
            apply(base, json);
        }
    }

    /**
     * Sets each key as a prop with its value as a string: {"FEATURE_X": 1} sets FEATURE_X to "1".
     * False on a JSON error; props set before it stay set.
     */
    private static boolean apply(SdkBase base, String json) {
        try {
            JSONObject features = new JSONObject(json);
            for (Iterator<String> it = features.keys(); it.hasNext(); ) {
                String key = it.next();
                base.setPropStr(key, features.getString(key));
            }
            return true;
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "features are no JSON object: " + e.getMessage());
            return false;
        }
    }
}
