/*
 * Keeps a registry of channel-specific SDK objects and gives a base implementation that native
 * code talks to through string function names and JSON results. getInstance loads a channel's
 * class by reflection from a package named after the channel and caches it; if that fails it falls
 * back to whatever object preinitialize registered as "base". Replies are JSON objects holding the
 * channel and function name, and asynchronous events go to native code through OnGameSDKCallback
 * tagged with this object's channel. The activity field is static, so setting it on any instance
 * changes it for all of them.
 */
package com.netease.neox.gamesdk;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK {
    protected static final String TAG = "NeoX GameSDK";
    protected static Activity m_activity = null;
    protected boolean m_gamesdk_is_init = false;
    protected String m_gamesdk_channel = "base";

    private static HashMap<String, GameSDK> instances = new HashMap<String, GameSDK>();

    public static native void NativeRegisterClass();

    public static native void NativeOnGameSDKCallback(String channel, String info);

    /**
     * Used for the base object: stores the activity and registers the class with native code;
     * m_gamesdk_channel stays "base".
     */
    public GameSDK(Activity activity) {
        m_activity = activity;
        NativeRegisterClass();
    }

    /**
     * The constructor getInstance calls by reflection, so every channel class needs a public one
     * taking a single String.
     */
    public GameSDK(String channel) {
        m_gamesdk_channel = channel;
    }

    /**
     * A channel that was loaded once is served from the map afterwards; a failed load is retried
     * on the next call because nothing is cached for it.
     */
    public static GameSDK getInstance(String channel) {
        Log.d(TAG, "getInstance");
        if (!instances.containsKey(channel)) {
            try {
                Class<?> channelClass =
                        Class
                                .forName(String.format(
                                        "com.netease.neox.gamesdk.%s.GameSDK", channel));
                Constructor<?> construct = channelClass.getConstructor(String.class);
                instances.put(channel, (GameSDK) construct.newInstance(channel));
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d(TAG, "instance is null");
                // After a failed load the base entry is returned, which is null unless
                // preinitialize ran before.
                channel = "base";
            }
        }

        return instances.get(channel);
    }

    public void SetActivity(Activity activity) {
        m_activity = activity;
    }

    public void preinitialize() {
        Log.d(TAG, "preinitialize");
        instances.put("base", this);
    }

    /**
     * Here it only reports the flag, which nothing in this class sets to true.
     */
    public boolean initialize(String info) {
        Log.d(TAG, "initialize");
        return this.m_gamesdk_is_init;
    }

    public boolean isInitialized() {
        Log.d(TAG, "isInitialized");
        return this.m_gamesdk_is_init;
    }

    public String getChannel() {
        Log.d(TAG, "getChannel");
        return this.m_gamesdk_channel;
    }

    /**
     * Base behaviour ignores info and returns a reply holding just the channel and function name.
     */
    public String callFunc(String func, String info) {
        Log.d(TAG, "callFunc");
        return this.makeResult(func);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    /**
     * Calls onDestroy on every cached instance but leaves them in the map.
     */
    public void destroy() {
        Log.d(TAG, "destroy");
        for (GameSDK sdk : instances.values()) {
            sdk.onDestroy();
        }
    }

    protected void OnGameSDKCallback(String info) {
        NativeOnGameSDKCallback(m_gamesdk_channel, info);
    }

    protected String makeResult(String func) {
        return this._makeJSON(func).toString();
    }

    /**
     * For channel "base", func "pay" and result 1 the text is
     * {"channel":"base","func":"pay","result":1}; if the result cannot be added, the reply is sent
     * without it.
     */
    protected String makeResult(String func, Object result) {
        JSONObject info = this._makeJSON(func);

        try {
            info.put("result", result);
        } catch (JSONException exp) {
            return info.toString();
        } catch (Throwable exp) {
            return info.toString();
        }

        return info.toString();
    }

    /**
     * JSON errors here and in _parseJSON are rethrown unchecked, so callers never handle
     * JSONException.
     */
    protected JSONObject _makeJSON(String func) {
        try {
            JSONObject result = new JSONObject();
            result.put("channel", m_gamesdk_channel);
            result.put("func", func);
            return result;
        } catch (JSONException exp) {
            throw new RuntimeException(exp);
        }
    }

    protected JSONObject _parseJSON(String info) {
        try {
            return new JSONObject(info);
        } catch (JSONException exp) {
            throw new RuntimeException(exp);
        }
    }
}
