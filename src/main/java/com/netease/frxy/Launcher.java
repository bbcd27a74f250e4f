package com.netease.frxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.neox.IPlugin;
import com.netease.neox.PluginCCMini;
import com.netease.neox.PluginEnvSDK;
import com.netease.neox.PluginNeoXMedia;
import com.netease.neox.gamesdk.GameSDK;
import com.netease.neox.gamesdk.PluginGameSDK;

import java.util.LinkedHashMap;

/**
 * The game's activity: creates the game's parts, sets them going and hands them its events.
 */
public class Launcher extends Activity {
	private boolean m_launched = false;
	/** The NeoX plugins, by the name the engine finds them under. */
	private final LinkedHashMap<String, IPlugin> m_plugins = new LinkedHashMap<String, IPlugin>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (IPlugin plugin : new IPlugin[] { new PluginGameSDK(), new PluginEnvSDK(), new PluginCCMini(), new PluginNeoXMedia() }) {
			m_plugins.put(plugin.getName(), plugin);
			plugin.onCreate(this, savedInstanceState);
		}
		launch();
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
		new GameSDK(this).preinitialize();
		setContentView(R.layout.main);
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (IPlugin plugin : m_plugins.values()) plugin.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (IPlugin plugin : m_plugins.values()) plugin.onStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (IPlugin plugin : m_plugins.values()) plugin.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (IPlugin plugin : m_plugins.values()) plugin.onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (IPlugin plugin : m_plugins.values()) plugin.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		for (IPlugin plugin : m_plugins.values()) plugin.onWindowFocusChanged(this, hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (IPlugin plugin : m_plugins.values()) plugin.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (IPlugin plugin : m_plugins.values()) plugin.onNewIntent(this, intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (IPlugin plugin : m_plugins.values()) plugin.onSaveInstanceState(this, outState);
	}

	@Override
	public void onBackPressed() {
		for (IPlugin plugin : m_plugins.values()) plugin.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (IPlugin plugin : m_plugins.values()) plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
