/*
 * Ties the protocol agreement flow to one Activity by building a dialog and a provider over it.
 * showProtocol tags the dialog with the uid, then starts a ProtocolShowTask on a new thread, so
 * the network refresh stays off the UI thread. Saving a confirmation and reading the cached
 * strings both go straight to the provider.
 */
package com.netease.ntunisdk.base.protocol;

import android.app.Activity;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.data.ProtocolProvider;
import com.netease.ntunisdk.base.protocol.data.ProtocolText;
import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

public final class ProtocolManager {

	ProtocolProvider provider;
	Activity activity;
	ProtocolDialog dialog;

	public ProtocolManager(Activity activity) {
		this.activity = activity;
		dialog = new ProtocolDialog(activity, this);
		provider = new ProtocolProvider(activity);
	}

	public final ProtocolText getProtocol() {
		return provider.getProtocol();
	}

	public final void onConfigurationChanged() {
		UniSdkUtils.i("UniSDK-protocol-manager", "handleOnConfigurationChanged");
		if (dialog != null) {
			dialog.refresh();
		}
	}

	public final void showProtocol(final String uid, final boolean force) {
		UniSdkUtils.i("UniSDK-protocol-manager", "showProtocol >> uid = " + uid);
		// The uid is set before the task starts, so the dialog already carries it when the task's
		// UI step runs.
		dialog.setProtocolId(uid);
		new Thread(new ProtocolShowTask(this, force, uid)).start();
	}

	public final void saveConfirmByUid(final String uid) {
		provider.saveConfirmByUid(uid);
	}
}
