/*
 * Exposes the game SDK to the plugin host under the name "gamesdk", keeping the activity from
 * onCreate and attaching it to each SDK object it hands out; the other lifecycle hooks do nothing.
 */
package com.netease.neox.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.neox.IPlugin;

public class PluginGameSDK implements IPlugin
{
    //
    // IPlugin
    //

    public String getName()
    {
        return "gamesdk";
    }

    public void onCreate(Activity context, Bundle savedInstanceState)
    {
        m_context = context;
    }

    public void onPause(Activity context)
    {
    }

    public void onStop(Activity context)
    {
    }

    public void onResume(Activity context)
    {
    }

    public void onRestart(Activity context)
    {
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data)
    {
    }

    public void onWindowFocusChanged(Activity context, boolean bHasFocus)
    {
    }

    public void onConfigurationChanged(Activity context, Configuration newConfig)
    {
    }

    public void onNewIntent(Activity context, Intent intent)
    {
    }

    public void onSaveInstanceState(Activity context, Bundle outState)
    {
    }

    public void onBackPressed(Activity context)
    {
    }

    //
    // GameSDK
    //

    public GameSDK createGameSDK(String channel)
    {
        // Because GameSDK keeps the activity in a static field, this call sets it for every
        // channel object, and it is null if onCreate has not run yet.
        GameSDK sdk = GameSDK.getInstance(channel);
        sdk.SetActivity(m_context);
        return sdk;
    }

    //
    // private data
    //

    private Activity m_context = null;
}
