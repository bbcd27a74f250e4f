package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A part of the game that the engine finds by getName(); the Launcher creates it and hands it the
 * activity's events.
 */
public interface IPlugin {
    /**
     * The key in Launcher's plugin map; of two plugins sharing a name, only the one created later
     * is found.
     */
    String getName();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onBackPressed(Activity activity);

    /**
     * Defaults to doing nothing, so plugins that never ask for permissions need not implement it;
     * unlike the other events, it gets no Activity.
     */
    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
