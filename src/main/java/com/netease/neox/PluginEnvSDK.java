/*
 * Wraps the EnvManager content-review library as a named plugin. onCreate keeps the host activity,
 * and initSdk uses that activity both to post EnvManager.initSDK onto the UI thread and as its
 * context. enableLog, reviewNickname and reviewWords call EnvManager directly on the caller's
 * thread and return its results unchanged. Every lifecycle hook except onCreate is empty. initSdk
 * must run after onCreate, and the review calls are meant to follow initSdk.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.environment.EnvManager;

public class PluginEnvSDK implements IPlugin {
    /**
     * Set by onCreate. initSdk reads it twice: once to reach the UI thread and again inside the
     * posted Runnable.
     */
    private Activity m_activity;
    public PluginEnvSDK() {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        m_activity = activity;
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    /**
     * The result only tells whether the Runnable was posted. It does not wait for initSDK, so true
     * does not mean initialization succeeded. An exception thrown later inside the Runnable is not
     * caught here. If onCreate never ran, m_activity is null, runOnUiThread throws
     * NullPointerException, the catch logs it and false is returned.
     */
    public boolean initSdk(final String gameId, final String secretKey, final String host) {
        boolean ret = true;

        try {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Android runs this at once if initSdk was already called on the UI thread,
                    // and otherwise queues it on the main looper. In the queued case, review calls
                    // made right after initSdk can run before initialization.
                    EnvManager.initSDK(m_activity, gameId, secretKey, host);
                }
            });
        } catch(Exception ex) {
            NXLog.logException(ex);
            NXLog.e("invoke envInitSdk failed");
            ret = false;
        }
        return ret;
    }


    public void enableLog(boolean is_enabled) {
        EnvManager.enableLog(is_enabled);
    }


    public String reviewNickname(String name) {
        // The nickname is passed to the V2 API, and its string result is returned as is with no
        // null handling here.
        return EnvManager.reviewNicknameV2(name);
    }

    public String reviewWords(String roleName, String content, String extraInfo) {
        // All three arguments go straight to the V2 API, and its string result is returned
        // unchanged.
        return EnvManager.reviewWordsV2(roleName, content, extraInfo);
    }

    @Override
    public String getName() {
        return "envsdk";
    }
}
