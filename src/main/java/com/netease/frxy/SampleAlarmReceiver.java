/*
 * Receives an alarm broadcast and asks the expansion-file downloader library to start
 * SampleDownloaderService if a download is still needed; a package lookup failure is only printed.
 */
package com.netease.frxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class SampleAlarmReceiver
	extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try {
			Log.e("ObbHelper", "startDownloadServiceIfRequired");
			DownloaderClientMarshaller.startDownloadServiceIfRequired
			(context, intent, SampleDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
