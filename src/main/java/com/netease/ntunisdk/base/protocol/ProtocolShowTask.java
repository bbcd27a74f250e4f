/*
 * Runs on a worker thread, started by ProtocolManager.showProtocol. It refreshes the provider,
 * then decides whether this uid must see the full protocol text. It parses that text as HTML into
 * the dialog and posts the dialog task to the UI thread. Every failure or skip falls back to
 * posting the compact-view task instead.
 */
package com.netease.ntunisdk.base.protocol;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.netease.ntunisdk.base.UniSdkUtils;

final class ProtocolShowTask implements Runnable {
	final ProtocolManager manager;
	final boolean force;
	final String uid;

	ProtocolShowTask(final ProtocolManager manager, final boolean force, final String uid) {
		this.manager = manager;
		this.force = force;
		this.uid = uid;
	}

	@Override
	public final void run() {
		// This must come first, because it sets the provider's protocolId, and the confirmation
		// check and the text lookup both build their keys from it.
		manager.provider.refreshProtocol();
		// With force true, a stored confirmation is ignored and the full-text path always runs.
		final boolean isConfirmed = force ? false : !manager.provider.needsConfirmByUid(uid);
		if (isConfirmed) {
			// this account already confirmed the current protocol version
			UniSdkUtils.i("UniSDK-protocol-manager", "no need showCompactView ");
			manager.activity.runOnUiThread(new CompactViewTask(manager));
		} else {
			try {
				final String protocolText = manager.provider.getProtocolText();
				if (TextUtils.isEmpty(protocolText)) {
					UniSdkUtils.i("UniSDK-protocol-manager", "empty  ProtocolText");
					manager.activity.runOnUiThread(new CompactViewTask(manager));
					return;
				}

				final Spanned spanned = Html.fromHtml(protocolText.trim());

				// The link spans are collected here and handed to the dialog with the text, so the
				// dialog holds the links when the content view later asks it to open one.
				final URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
				manager.dialog.setText(spanned);
				manager.dialog.setUrlSpans(urlSpans);
			} catch (Exception e) {
				UniSdkUtils.e("UniSDK-protocol-manager", "text fromHtml Exception : " + e.getMessage());
				manager.activity.runOnUiThread(new CompactViewTask(manager));
				return;
			}
			// This is reached only after the text and spans are set, so the UI-thread task works
			// with filled-in content.
			manager.activity.runOnUiThread(new DialogViewTask(this));
		}
	}
}
