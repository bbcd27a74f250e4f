/* Stand-in for the advert SDK's manager (an ad service, can't be had here): it keeps the classes it is asked to start. */
package com.netease.advertSdk.base;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdvertMgr {
	private static final AdvertMgr sInst = new AdvertMgr();
	/** Whether the advert SDK has started; modules read it by reflection. */
	public volatile boolean hasInit = false;
	/** The classes started through initClass, in order. */
	public final List<String> classes = new ArrayList<String>();

	public static AdvertMgr getInst() {
		return sInst;
	}

	private synchronized void initClass(String className) {
		Log.d("AdvertMgr", "initClass " + className);
		classes.add(className);
	}
}
