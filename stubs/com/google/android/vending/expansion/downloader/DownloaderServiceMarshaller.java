/* Stand-in for the Play expansion downloader library (not available here): sends a client's requests to the service. */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    /** Requests the service takes: flags in arg1; the client's messenger in replyTo. */
    public static final int MSG_SET_DOWNLOAD_FLAGS = 1;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 3;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void setDownloadFlags(int flags) {
                send(MSG_SET_DOWNLOAD_FLAGS, flags, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(MSG_REQUEST_CLIENT_UPDATE, 0, clientMessenger);
            }

            private void send(int what, int arg, Messenger replyTo) {
                Message msg = Message.obtain(null, what, arg, 0);
                msg.replyTo = replyTo;
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    Log.e("DownloaderService", "service gone", e);
                }
            }
        };
    }
}
