/*
 * Connects Firebase Analytics to the unified SDK as a second-level advertising channel that takes
 * no payments. init gets the FirebaseAnalytics instance, reports the result to the listener and
 * starts a delayed handler. That handler polls AdvertMgr until it reports initialized, then
 * reflectively asks it to load its own Firebase class. trackCustomEvent parses the JSON params,
 * drops events whose ad_channel or "firebase" object sends them elsewhere, flattens nested
 * objects, converts the values to a Bundle and logs the event. Login, order and user methods do
 * nothing, and events sent before init are dropped.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.netease.advertSdk.base.AdvertMgr;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkFirebaseAnalytics extends SdkBase {
	private static final String TAG = "SdkFirebaseAnalytics";
	private static final String CHANNEL = "firebase_analytics";
	private static final String VER = "1.1";

	// firebase analytics SDK object
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * The three features mark this channel as second-level, payment-free and an advertising
	 * channel.
	 */
	public SdkFirebaseAnalytics(Context ctx) {
		super(ctx);

		// 设置channel为二级渠道；
		this.setFeature("INNER_MODE_SECOND_CHANNEL", true);
		// 设置channel不需要支付
		this.setFeature("INNER_MODE_NO_PAY", true);
		// Firebase在广告系统内接入广告商
		this.setFeature("INNER_MODE_ADVERTISING_CHANNEL", true);
	}

	@Override
	public void init(OnFinishInitListener initListner) {
		// 初始化一下firebase analytics
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.myCtx);
		// delay call
		new AdvertInitHandler().performDelay();

		// Passes 0 when an instance was obtained and 1 otherwise, without waiting for the
		// AdvertMgr retries started above.
		if (null != initListner)
			initListner.finishInit(mFirebaseAnalytics != null ? 0 : 1);
	}

	@Override
	public void login() {
		// do NOTHING
	}

	@Override
	public String getLoginSession() {
		// do NOTHING
		return null;
	}

	@Override
	public String getLoginUid() {
		return null;
	}

	@Override
	public void checkOrder(OrderInfo order) {
		// do NOTHING

	}

	@Override
	public void logout() {
		// do NOTHING
	}

	@Override
	public void openManager() {
		// do NOTHING
	}

	@Override
	public String getChannel() {
		return CHANNEL;
	}

	@Override
	public String getSDKVersion() {
		return VER;
	}

	@Override
	protected String getUniSDKVersion() { return getSDKVersion(); }

	@Override
	public void upLoadUserInfo() {

	}

	/**
	 * Removes ad_channel and lifts the keys of an object under "firebase_analytics" or "firebase"
	 * to the top level, so {"a":1,"firebase_analytics":{"b":2}} becomes {"a":1,"b":2}. A lifted
	 * key replaces an outer key of the same name, and a non-object value under these keys stays
	 * where it is.
	 */
	private static void checkJson(JSONObject json) throws JSONException {
		if (json == null)
			return;

		// ad_channel就不传递给firebase了
		json.remove("ad_channel");
		String[] legalKeys = new String[] {"firebase_analytics", "firebase"};
		for (String key : legalKeys) {
			if (json.has(key)) {
				// 将子json中的字段展开到外层
				JSONObject childJson = json.optJSONObject(key);
				if (childJson != null) {
					Iterator<?> keys = childJson.keys();
					while (keys.hasNext()) {
						String itemKey = (String)keys.next();
						Object value = childJson.opt(itemKey);
						json.putOpt(itemKey, value);
					}
					json.remove(key);
				}
			}
		}
	}

	/**
	 * Maps each JSON value to the matching Bundle type, stores nested objects as JSON text and
	 * arrays as string arrays. Values of any other type, including JSONObject.NULL, are left out.
	 * If an exception is thrown, the bundle built so far is returned.
	 */
	private static Bundle getParamBundle(JSONObject json) {
		Bundle bundle = new Bundle();
		try {
			Iterator<?> keys = json.keys();
			while (keys.hasNext()) {
				String key = (String)keys.next();
				Object value = json.opt(key);
				if (value == null) {
					UniSdkUtils.w(TAG, "null value for [" + key + "]");
				} else if (value instanceof String) {
					bundle.putString(key, (String)value);
				} else if (value instanceof Integer) {
					bundle.putInt(key, (Integer) value);
				} else if (value instanceof Long) {
					bundle.putLong(key, (Long) value);
				} else if (value instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) value);
				} else if (value instanceof Double) {
					bundle.putDouble(key, (Double) value);
				} else if (value instanceof Float) {
					bundle.putFloat(key, (Float) value);
				} else if (value instanceof JSONObject) {
					bundle.putString(key, value.toString());
				} else if (value instanceof JSONArray) {
					JSONArray jArray = (JSONArray)value;
					String[] strArray = new String[jArray.length()];
					// Each element becomes its toString, so ["x",3] becomes {"x","3"}, and a slot
					// with no element becomes "".
					for (int i = 0; i != jArray.length(); ++i) {
						Object o = jArray.opt(i);
						if (o != null) {
							strArray[i] = o.toString();
						} else {
							strArray[i] = "";
						}
					}
					bundle.putStringArray(key, strArray);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bundle;
	}

	@Override
	protected void trackCustomEvent(String eventName, String params) {
		if (mFirebaseAnalytics == null) {
			UniSdkUtils.e(TAG, getChannel() + " is not init yet!");
			return ;
		}

		UniSdkUtils.i(TAG, "trackCustomEvent: " + eventName);
		UniSdkUtils.i(TAG, "trackCustomEvent: " + params);

		// Firebase needs an event name, so an empty or null name is logged and the event is
		// dropped.
		if (TextUtils.isEmpty(eventName)) {
			UniSdkUtils.w(TAG, "eventName MUST BE VALID");
			return;
		}

		try {
			Bundle bundle;
			if (!TextUtils.isEmpty(params)) {
				JSONObject json = new JSONObject(params);
				// An ad_channel such as "firebase,other" matches this containment test, so the
				// event returns without reaching logEvent.
				if (json.has("ad_channel")
						&& !TextUtils.isEmpty(json.optString("ad_channel", ""))
						&& json.optString("ad_channel", "").contains("firebase")) {
					UniSdkUtils.i(TAG, "[com.netease.advertSdk.SdkFirebase] included and ad_channel passed [firebase], so not to deal with this event tracking.");
					return;
				}

				if (json.has("firebase") && json.opt("firebase") instanceof JSONObject) {
					UniSdkUtils.i(TAG, "[com.netease.advertSdk.SdkFirebase] included and json to [firebase] was passed, so not to deal with this event tracking.");
					return;
				}

				checkJson(json);
				bundle = getParamBundle(json);
			} else {
				bundle = new Bundle();
			}

			// With absent or empty params the event is logged with an empty bundle. A JSON parse
			// error is caught above, so the event is dropped.
			mFirebaseAnalytics.logEvent(eventName, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 延迟重试，等AdvertMgr初始化完成后调用其initClass加载com.netease.advertSdk.SdkFirebase
	 */
	private static final class AdvertInitHandler extends Handler {
		/**
		 * performDelay schedules only while retryCnt is at least 0, then decrements it. The count
		 * steps 5, 4, 3, 2, 1, 0, giving at most six attempts about 2 s apart.
		 */
		private static final int MAX_RETRY = 5;
		private int retryCnt = MAX_RETRY;

		private Field fieldHasInit;
		private Method methodInitClass;
		private boolean hasInit = false;

		AdvertInitHandler() {
			// Binding to the main looper delivers messages on the main thread whatever thread
			// calls performDelay.
			super(Looper.getMainLooper());
		}

		void performDelay() {
			if (retryCnt >= 0) {
				this.sendEmptyMessageDelayed(0, 2000);
			}

			--retryCnt;
		}

		@Override
		public void handleMessage(Message msg) {
			// 起子线程去操作
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						UniSdkUtils.i(TAG, "try cnt: " + (retryCnt + 1));
						if (AdvertMgr.getInst() == null) {
							performDelay();
						} else {
							AdvertMgr advertMgr = AdvertMgr.getInst();
							if (fieldHasInit == null) {
								// The reflected field and method are cached, so later attempts
								// skip the lookup.
								fieldHasInit = AdvertMgr.class.getDeclaredField("hasInit");
								fieldHasInit.setAccessible(true);
							}

							// If the manager is not yet initialized, another attempt is scheduled
							// while retries remain.
							hasInit = (boolean) fieldHasInit.get(advertMgr);
							if (!hasInit) {
								performDelay();
							} else {
								if (methodInitClass == null) {
									methodInitClass = AdvertMgr.class.getDeclaredMethod("initClass", String.class);
									methodInitClass.setAccessible(true);
								}

								// On success performDelay is not called, so retrying stops here. A
								// Throwable is only logged and also schedules no further attempt.
								methodInitClass.invoke(advertMgr, "com.netease.advertSdk.SdkFirebase");
							}
						}
					} catch (Throwable t) {
						UniSdkUtils.w(TAG, "" + t);
					}
				}
			}).start();
		}
	}
}
