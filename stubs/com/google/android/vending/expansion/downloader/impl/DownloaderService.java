/*
 * Stand-in for the Play expansion downloader library's service (not available here). Its first step
 * asks Play's licence server for the download; that server can't be had, and its stand-in always
 * refuses, so every started download ends as unlicensed.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends IntentService {
    private volatile int mState = IDownloaderClient.STATE_IDLE;
    private volatile Messenger mClient;
    private int mFlags; // FLAGS_DOWNLOAD_OVER_CELLULAR lets a download use the mobile network
    private Messenger mMessenger;

    public DownloaderService() {
        super("DownloaderService");
    }

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public void onCreate() {
        super.onCreate();
        mMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::handleRequest));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // the licence server's stand-in refuses, so no download begins
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    private boolean handleRequest(Message msg) {
        switch (msg.what) {
            case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                mClient = msg.replyTo;
                setState(mState);
                break;
            case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                mFlags = msg.arg1;
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                startService(new Intent(this, getClass()));
                break;
        }
        return true;
    }

    private void setState(int state) {
        mState = state;
        Messenger client = mClient;
        if (client != null) {
            try {
                client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                Log.e("DownloaderService", "client gone", e);
            }
        }
    }
}
