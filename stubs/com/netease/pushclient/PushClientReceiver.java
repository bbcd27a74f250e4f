/*
 * Stand-in for the push SDK's receiver (a push service, not rebuilt): its broadcast (ACTION)
 * carries a new device id ("devId") or a message ("title", "msg"); a message is posted as a
 * notification with the message's icon.
 */
package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.netease.pushclient.PUSH";
    private static int lastId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String devId = intent.getStringExtra("devId");
        if (devId != null) {
            onGetNewDevId(context, devId);
        } else {
            onReceiveNotifyMessage(context,
                    new NotifyMessage(intent.getStringExtra("title"), intent.getStringExtra("msg")));
        }
    }

    public void onGetNewDevId(Context context, String newDevId) {
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(
                new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(++lastId, new Notification.Builder(context, "push")
                .setSmallIcon(message.getIcon())
                .setContentTitle(message.title)
                .setContentText(message.msg)
                .build());
    }
}
