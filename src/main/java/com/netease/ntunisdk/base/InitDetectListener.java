/*
 * Wraps an init listener. It records initEndTime, uploads detect data built with 37 for codes 0
 * and 2 or with 7 for any other code, then forwards the unchanged code.
 */
package com.netease.ntunisdk.base;

final class InitDetectListener implements OnFinishInitListener {
	final SdkBase base;
	final OnFinishInitListener listener;
	InitDetectListener(SdkBase sdkBase, OnFinishInitListener listener) {
		this.base = sdkBase;
		this.listener = listener;
	}

	public final void finishInit(int code) {
		base.initEndTime = System.currentTimeMillis();
		UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
		if (code == 0 || code == 2) {
			SdkBase.uploadDetectData(base.getDetectData(37, code, ""));
		} else {
			SdkBase.uploadDetectData(base.getDetectData(7, code, ""));
		}
		listener.finishInit(code);
	}
}
