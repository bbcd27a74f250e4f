/*
 * Runs the game's single activity. onCreate builds four NeoX plugins and UniSDK. It then waits for
 * ObbHelper's download, or unzips delivered XAPK files into the app's external files folder, or
 * starts the game at once through launch(), which runs at most once. Most later lifecycle, result,
 * permission and input events go to each plugin in creation order and then to UniSDK. The same
 * plugin map lets the engine find a plugin by getName() through getPlugin().
 */
package com.netease.frxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.netease.neox.IPlugin;
import com.netease.neox.PluginCCMini;
import com.netease.neox.PluginEnvSDK;
import com.netease.neox.PluginNeoXMedia;
import com.netease.neox.gamesdk.GameSDK;
import com.netease.neox.gamesdk.PluginGameSDK;
import com.netease.ntsharesdk.ShareMgr;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.LinkedHashMap;

/**
 * The game's activity: creates the game's parts, sets them going and hands them its events.
 */
public class Launcher extends Activity {
	/**
	 * Set by the first launch(); any later call returns at once, so the SDK set-up and
	 * setContentView happen only once even if launch is reached again.
	 */
	private boolean m_launched = false;
	/** The engine's share bridge; it hears the share SDK's results. */
	SocialNtsdk m_social;
	/**
	 * Made in onCreate before its early return, so onStart, onStop and onDestroy can use it.
	 */
	ObbHelper m_obbHelper;
	/** The NeoX plugins, by the name the engine finds them under. */
	private final LinkedHashMap<String, IPlugin> m_plugins = new LinkedHashMap<String, IPlugin>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map keeps insertion order, so every forwarded event reaches GameSDK, EnvSDK, CCMini,
		// then NeoXMedia; a second plugin with the same name would replace the first in the map
		// after both got onCreate.
		for (IPlugin plugin : new IPlugin[] { new PluginGameSDK(), new PluginEnvSDK(), new PluginCCMini(), new PluginNeoXMedia() }) {
			m_plugins.put(plugin.getName(), plugin);
			plugin.onCreate(this, savedInstanceState);
		}
		// UniSDK: the channels ntunisdk_config names (the JF props come from ntunisdk_common_data), init
		SdkMgr.init(this);
		SdkMgr.getInst().ntInit(code -> Log.i("Launcher", "UniSDK init finished: " + code));
		SdkMgr.getInst().handleOnCreate(savedInstanceState);
		m_obbHelper = new ObbHelper(this);
		// a started download launches the game through ObbHelper when it ends
		if (m_obbHelper.downloadIfNeed()) {
			return;
		}
		if (m_obbHelper.XAPKFilesDelivered() && !m_obbHelper.isXAPKUnzipped()) {
			// msg.what 0 means unzipped and launches; 1 shows the unzip error, any other value the
			// no-space message, and in both cases the game is not launched.
			m_obbHelper.unzipXAPKFile(msg -> {
				if (msg.what == 0) {
					launch();
				} else {
					new AlertDialog.Builder(this)
							.setMessage(msg.what == 1 ? R.string.unzip_error : R.string.neox_launcher_no_enough_space)
							.show();
				}
				return true;
			}, getExternalFilesDir(null).getAbsolutePath());
		} else {
			launch();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		m_obbHelper.onStart();
		SdkMgr.getInst().handleOnStart();
	}

	@Override
	protected void onDestroy() {
		m_obbHelper.onDestroy();
		super.onDestroy();
	}

	/** The plugin the engine asks for by name, or null. */
	public IPlugin getPlugin(String name) {
		return m_plugins.get(name);
	}

	/** Starts the game once and shows its view. */
	void launch() {
		if (m_launched) {
			return;
		}
		m_launched = true;
		// The game's layout is set last, after the game SDK is preinitialized and the share bridge
		// is both registered with ShareMgr and initialized.
		new GameSDK(this).preinitialize();
		m_social = new SocialNtsdk(this);
		ShareMgr.getInst().setShareEndListener(m_social);
		m_social.initialize();
		setContentView(R.layout.main);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Same pattern as the other forwarders: super first, then each plugin in map order, then
		// UniSDK.
		for (IPlugin plugin : m_plugins.values()) plugin.onPause(this);
		SdkMgr.getInst().handleOnPause();
	}

	@Override
	protected void onStop() {
		// Here ObbHelper stops before super.onStop, while plugins and UniSDK hear it after.
		m_obbHelper.onStop();
		super.onStop();
		for (IPlugin plugin : m_plugins.values()) plugin.onStop(this);
		SdkMgr.getInst().handleOnStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (IPlugin plugin : m_plugins.values()) plugin.onResume(this);
		SdkMgr.getInst().handleOnResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (IPlugin plugin : m_plugins.values()) plugin.onRestart(this);
		SdkMgr.getInst().handleOnRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (IPlugin plugin : m_plugins.values()) plugin.onActivityResult(this, requestCode, resultCode, data);
		SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		for (IPlugin plugin : m_plugins.values()) plugin.onWindowFocusChanged(this, hasFocus);
		SdkMgr.getInst().handleOnWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (IPlugin plugin : m_plugins.values()) plugin.onConfigurationChanged(this, newConfig);
		SdkMgr.getInst().handleOnConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (IPlugin plugin : m_plugins.values()) plugin.onNewIntent(this, intent);
		SdkMgr.getInst().handleOnNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (IPlugin plugin : m_plugins.values()) plugin.onSaveInstanceState(this, outState);
		SdkMgr.getInst().handleOnSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Plugins and UniSDK see the press before super, whose default handling finishes the
		// activity.
		for (IPlugin plugin : m_plugins.values()) plugin.onBackPressed(this);
		SdkMgr.getInst().handleOnBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Plugins that don't override this get IPlugin's empty default.
		for (IPlugin plugin : m_plugins.values()) plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onUserLeaveHint() {
		// Only UniSDK is told; IPlugin has no hook for this.
		super.onUserLeaveHint();
		SdkMgr.getInst().handleOnUserLeaveHint();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When UniSDK consumes the key and returns true, the framework's handling is skipped.
		return SdkMgr.getInst().handleOnKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		SdkMgr.getInst().handleOnLowMemory();
	}
}
