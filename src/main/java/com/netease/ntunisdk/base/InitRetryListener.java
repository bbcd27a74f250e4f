/*
 * Chains init calls. Codes 0 and 2 continue with initSdkAt(attempt + 1) and the same listener, so
 * attempt 2 leads to initSdkAt(3). Any other code ends the chain by reporting 1.
 */
package com.netease.ntunisdk.base;

final class InitRetryListener implements OnFinishInitListener {
	final SdkBase base;
	final int attempt;
	final OnFinishInitListener listener;
	InitRetryListener(SdkBase sdkBase, int attempt, OnFinishInitListener listener) {
		this.base = sdkBase;
		this.attempt = attempt;
		this.listener = listener;
	}

	public final void finishInit(int code) {
		UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
		if (code == 0 || code == 2) {
			base.initSdkAt(attempt + 1, listener);
		} else {
			listener.finishInit(1);
		}
	}
}
