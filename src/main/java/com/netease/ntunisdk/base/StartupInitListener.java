/*
 * Wraps an init listener and records initEndTime. On codes 0 and 2 it shows the second startup
 * dialog, whose click later calls onClickSplashDone, and it uploads detect data and forwards the
 * code without waiting for that click. Other codes upload with 7 instead of 37.
 */
package com.netease.ntunisdk.base;

final class StartupInitListener implements OnFinishInitListener {
	final SdkBase base;
	final OnFinishInitListener listener;
	StartupInitListener(SdkBase sdkBase, OnFinishInitListener listener) {
		this.base = sdkBase;
		this.listener = listener;
	}

	public final void finishInit(int code) {
		base.initEndTime = System.currentTimeMillis();
		UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
		if (code == 0 || code == 2) {
			UniSdkUtils.d("UniSDK Base", "StartupDialog.popStartupSecond");
			StartupDialog.popStartupSecond(base.myCtx, new StartupDialog.OnClickSplashFinishListener() {
				public final void onClickSplash() {
					base.onClickSplashDone();
				}
			});
			SdkBase.uploadDetectData(base.getDetectData(37, code, ""));
		} else {
			SdkBase.uploadDetectData(base.getDetectData(7, code, ""));
		}
		listener.finishInit(code);
	}
}
