package com.netease.frxy;

import android.app.Activity;
import android.os.Bundle;

import com.netease.neox.gamesdk.GameSDK;
import com.netease.ntsharesdk.ShareMgr;

/**
 * The game's activity: creates the game's parts, sets them going and hands them its events.
 */
public class Launcher extends Activity {
	private boolean m_launched = false;
	/** The engine's share bridge; it hears the share SDK's results. */
	SocialNtsdk m_social;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launch();
	}

	/** Starts the game once and shows its view. */
	void launch() {
		if (m_launched) {
			return;
		}
		m_launched = true;
		new GameSDK(this).preinitialize();
		m_social = new SocialNtsdk(this);
		ShareMgr.getInst().setShareEndListener(m_social);
		m_social.initialize();
		setContentView(R.layout.main);
	}
}
