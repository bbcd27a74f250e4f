package com.netease.frxy;

import android.app.Activity;
import android.app.AlertDialog;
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
	ObbHelper m_obbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_obbHelper = new ObbHelper(this);
		// a started download launches the game through ObbHelper when it ends
		if (m_obbHelper.downloadIfNeed()) {
			return;
		}
		if (m_obbHelper.XAPKFilesDelivered() && !m_obbHelper.isXAPKUnzipped()) {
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
	}

	@Override
	protected void onStop() {
		m_obbHelper.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		m_obbHelper.onDestroy();
		super.onDestroy();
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
