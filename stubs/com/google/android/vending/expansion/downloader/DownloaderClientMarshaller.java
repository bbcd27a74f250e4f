/* Stand-in for the Play expansion downloader library (not available here): starts the service, connects clients. */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;
    /** Messages the service sends a client: a new state in arg1, or a DownloadProgressInfo in obj. */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    /** The extra carrying the PendingIntent that reopens the game. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                client.onDownloadStateChanged(msg.arg1);
            } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                client.onDownloadProgress((DownloadProgressInfo) msg.obj);
            }
            return true;
        }));
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // a binding without the service's messenger leaves the client unconnected
                if (service != null) {
                    client.onServiceConnected(new Messenger(service));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                c.bindService(new Intent(c, downloaderService), connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                c.unbindService(connection);
            }
        };
    }

    /** Starts the download service unless the main expansion file for this version is in place. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // Only checks that a main file for this version code exists, with no size check and no
        // patch file; the library also consults its download database and licence state.
        if (new File(Helpers.getSaveFilePath(context), Helpers.getExpansionAPKFileName(context, true, versionCode)).isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
        return DOWNLOAD_REQUIRED;
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        // Reads the PendingIntent from the intent's extra rather than building one from the intent
        // as the library does; without that extra, null is passed on.
        PendingIntent pendingIntent = notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(context, pendingIntent, serviceClass);
    }
}
