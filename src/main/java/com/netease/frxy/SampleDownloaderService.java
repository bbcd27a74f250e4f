/*
 * Configures the expansion-file downloader service from the Play downloader library by supplying
 * the public key, salt and alarm receiver class that the base service asks for. Every lifecycle
 * call is logged and then passed on to DownloaderService unchanged.
 */
package com.netease.frxy;

import android.content.Intent;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class SampleDownloaderService
	extends DownloaderService
{	
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	// salt handed to the downloader library; replace with your own values
	private static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6,
		7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20
	};

	
	@Override
	public String getPublicKey()
	{
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName()
	{
		// Returned by name so the base service can aim its alarms at SampleAlarmReceiver, which
		// restarts this service.
		return SampleAlarmReceiver.class.getName();
	}
	
	@Override
	public void onCreate()
	{
		Log.i("ObbHelper", "onCreate downloader service");
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		Log.i("ObbHelper", "onDestroy downloader service");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i("ObbHelper", "onStartCommand downloader service" + flags + " "  + startId);
		if (intent != null)
			Log.i("ObbHelper", "onStartCommand "+ intent.toString());
		
		// Handing the call on lets the base service queue the intent for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		Log.i("ObbHelper", "onHandleIntent downloader service");
		if (intent != null)
			Log.i("ObbHelper", "onHandleIntent "+ intent.toString());
		super.onHandleIntent(intent);
	}
	
}
