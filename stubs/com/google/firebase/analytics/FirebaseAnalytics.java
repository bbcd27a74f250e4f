/* Stand-in for Firebase Analytics (an analytics service, can't be had here): it keeps the events logged. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
	private static FirebaseAnalytics sInstance;
	/** The events logged, in order: name and parameters. */
	public final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new FirebaseAnalytics();
		return sInstance;
	}

	public void logEvent(String name, Bundle params) {
		Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
		events.add(new Pair<String, Bundle>(name, params));
	}
}
