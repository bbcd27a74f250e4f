/*
 * Handles push client callbacks: a new device id is passed to the native engine for registration,
 * and each incoming notification gets this app's "notification" drawable as its icon before the
 * superclass processes it.
 */
package com.netease.frxy;

import android.content.Context;
import android.util.Log;

import com.netease.neox.NativeInterface;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class PushNotificationReceiver extends PushClientReceiver {
	@Override
	public void onGetNewDevId(Context context, String newDevId) {
		Log.d("NeoX", "PushNotificationReceiver.onGetNewDevId: " + newDevId);
		NativeInterface.NativeOnRegisterPushService(newDevId);
	}

	@Override
	public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
		Log.d("NeoX", "PushNotificationReiceiver.onReceiveNotifyMessage: " + notifyMessage);
		
		// getIdentifier returns 0 when no drawable of that name exists, and that 0 is then set as
		// the icon.
		int resID = context.getResources().getIdentifier("notification", "drawable", context.getPackageName());   
		notifyMessage.setIcon(resID);
		
		super.onReceiveNotifyMessage(context, notifyMessage);
	}
}
