/*
 * Wraps the CC voice mini engine as a named plugin. onCreate keeps the host activity, start hands
 * it to CCVoiceEngine.StartCCMini, and close, control and getJsonData forward to the engine's
 * static calls. The other lifecycle hooks do nothing. start must come after onCreate, or a null
 * activity reaches the engine.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.cc.voice.CCVoiceEngine;

public class PluginCCMini implements IPlugin {
    /**
     * Written only by onCreate and read only by start, so it holds whichever activity was created
     * last.
     */
    private Activity m_activity;
    public PluginCCMini() {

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

    public int start() {
        // The engine's int status is returned unchanged; this class does not check it.
        return CCVoiceEngine.StartCCMini(m_activity, false);
    }

    public void close() {
        CCVoiceEngine.CloseCCMini();
    }

    /**
     * @param jsonData 传递给ccmini的json数据
     * @param handle   指定传递单元
     * @return 返回调用接口返回数据
     */
    public String control(String jsonData, int handle) {
        // ControlMini returns an object, and only its result string goes back to the caller; any
        // other fields it carries are dropped here.
        return CCVoiceEngine.ControlMini(jsonData, handle).result;
    }

    /**
     * @return 返回ccmini数据
     */
    public String getJsonData() {
        // As with control, only the result string of the returned object reaches the caller.
        return CCVoiceEngine.GetJsonData().result;
    }

    @Override
    public String getName() {
        return "ccmini";
    }
}
