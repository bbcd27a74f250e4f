/*
 * Sends the push service's action as a broadcast and checks the receiver's two effects: a device
 * id reaches the engine, and a title and message become a notification with the app's icon.
 */
package com.netease.frxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.netease.neox.engine.Engine;
import com.netease.pushclient.PushClientReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push service's broadcasts, as the system hands them to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void push(Intent intent) {
		// The action routes the intent to the receiver, and idling the main looper delivers it
		// before the asserts run.
		app.sendBroadcast(intent.setAction(PushClientReceiver.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newDeviceIdReachesTheEngine() {
		Engine.calls.clear();
		// The devId extra alone is passed to the engine as the registration call.
		push(new Intent().putExtra("devId", "dev-42"));
		assertTrue(Engine.calls.contains("NativeInterface.NativeOnRegisterPushService(dev-42)"));
	}

	@Test
	public void messageIsPostedWithTheNotificationIcon() {
		push(new Intent().putExtra("title", "Raid").putExtra("msg", "starts now"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted is the one from this message.
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(R.drawable.notification, posted.getSmallIcon().getResId());
		assertEquals("Raid", posted.extras.getString(Notification.EXTRA_TITLE));
	}
}
