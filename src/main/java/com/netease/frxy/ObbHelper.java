/*
 * Checks whether the main expansion (obb) file for the installed version code is present,
 * downloads it through the expansion downloader service when it is not, and unpacks it into a
 * given folder while showing progress dialogs. downloadIfNeed creates the client stub and connects
 * it. The service then reports back through onServiceConnected, onDownloadStateChanged and
 * onDownloadProgress, and completion or failure ends in at most one call to the activity's launch.
 * Unpacking runs on a worker thread that reports through a Handler, writes a per-version mark file
 * on success, and answers the caller with what 0 (done), 1 (failed) or 2 (not enough space).
 */
package com.netease.frxy;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.WindowManager;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.io.IOException;

public class ObbHelper implements IDownloaderClient {
	private Launcher m_activity;
	private static final String TAG = "ObbHelper";
	private static final String EXP_PATH = "/Android/obb/";
	public IStub m_downloaderClientStub;
	public IDownloaderService m_remoteService;
	/**
	 * Guards onStart so the stub is connected only once until onStop clears it.
	 */
	private boolean m_connected_to_downloader = false;
	/**
	 * Set only when downloadIfNeed starts a download; onDownloadStateChanged ignores state reports
	 * while it is null.
	 */
	private ProgressDialog m_obbDownloadProgress;
	//避免游戏的launch被调用多次
	private boolean m_is_game_launched = false;

	public ObbHelper(Launcher activity) {
		m_activity = activity;
	}

	/**
	 * 得到obb文件的放置目录，根据当前apk的包名来
	 * */
	public String getXAPKFilePath() {
		String package_name = m_activity.getPackageName();
		File root = Environment.getExternalStorageDirectory();
		// Yields <external storage root>/Android/obb/<package name>.
		return root.toString() + EXP_PATH + package_name;
	}

	/**
	 * 得到当前游戏主obb文件的版本号
	 * */
	public int getXAPKVersion() {
		int version = 0;
		PackageManager pm = m_activity.getPackageManager();
		try {
			PackageInfo pi = pm
					.getPackageInfo(m_activity.getPackageName(), PackageManager.GET_ACTIVITIES);
			// Falls back to 0 when the package lookup fails, so file and mark names are then built
			// for version 0.
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 得到obb文件的文件名
	 * */
	public String getXAPKFilename() {
		// Joins the obb folder with the library's main-expansion file name for the current version
		// code, so a new version code points at a different file.
		return getXAPKFilePath()
				+ File.separator
				+ Helpers.getExpansionAPKFileName(m_activity, true,
						getXAPKVersion());
	}

	/**
	 * 检查文件是否已经被下载到对应的目录
	 * */
	public boolean XAPKFilesDelivered() {
		String expPath = getXAPKFilename();
		File fp = new File(expPath);
		// A directory with the expected name counts as not delivered.
		if (!fp.exists() || !fp.isFile()) {
			return false;
		}
		return true;
	}

	public String getXAPKUnzippedMark() {
		String tempPath = m_activity.getExternalFilesDir(null)
				.getAbsolutePath();
		// The mark lives in the app's external files folder, e.g. unzipped_57.data for version
		// code 57, so each new version code needs a fresh unzip.
		return tempPath + File.separator
				+ String.format("unzipped_%d.data", getXAPKVersion());
	}

	public boolean isXAPKUnzipped() {
		File markFile = new File(getXAPKUnzippedMark());
		Log.d(TAG, "mark file path is : " + markFile.getAbsolutePath());

		if (!markFile.exists() || !markFile.isFile()) {
			return false;
		}
		return true;
	}

	/**
	 * 获得obb文件的大小
	 *
	 * @return obb文件的大小。如果obb不存在，则返回0
	 */
	private long getXAPKSize() {
		if (XAPKFilesDelivered()) {
			File file = new File(getXAPKFilename());
			long file_size = file.length();
			// Converts bytes to whole megabytes, truncating: a 1,610,612,736-byte file gives 1536.
			return (long) ((1.0F * file_size / 1024) / 1024);
		}
		// With no file, checkSpace only needs more than 0 MB free.
		return 0;
	}

	private boolean checkSpace(String strPath) {
		File file = new File(strPath);

		Log.d(TAG, "path is" + strPath);
		Log.d(TAG, "usable space is" + file.getUsableSpace());
		long size = (long) ((1.0F * file.getUsableSpace() / 1024) / 1024);
		long needSize = (long) (1.25F * getXAPKSize());
		Log.d(TAG, "available size" + size + ", need size is" + needSize);

		// Free space must be strictly above 1.25 times the obb size in whole megabytes: for a 1536
		// MB obb, needSize is 1920, so 1921 MB or more passes.
		return size > needSize;
	}

	/**
	 * The space check and setup failures call callBack before this method returns, while success
	 * and worker failures arrive later on this thread. new Handler() below binds to the calling
	 * thread's Looper, so the caller needs one.
	 */
	public void unzipXAPKFile(final Handler.Callback callBack, String neox_root) {
		//unzip apk ex file
		try {
			Log.d(TAG, "on enter unzip obb file");
			//检查存储空间是否足够
			if (!checkSpace(neox_root)) {
				Message callBackMsg = new Message();
				callBackMsg.what = 2;
				callBack.handleMessage(callBackMsg);
			} else {
				//文件路径
				String fileName = getXAPKFilename();
				ZipResourceFile expansionFile = new ZipResourceFile(fileName);
				ZipResourceFile.ZipEntryRO[] zip = expansionFile.getAllEntries();
				// Only the first entry's zip file name is passed on, so an empty archive throws
				// here and the catch below reports the unzip as failed.
				Log.i("unzipApkExFile", "mZipFileName : " + zip[0].mZipFileName);
				//解压位置
				final File file = new File(neox_root);
				Log.d(TAG, "start unzip to folder: " + file.getAbsolutePath());
				//显示解压弹框
				String unzipTitle = m_activity
						.getString(ResourceTool.getStringId(m_activity, "unzip_obb_title"));
				String unzipMessage = m_activity
						.getString(ResourceTool.getStringId(m_activity, "neox_launcher_copying"));
				// The dialog exists before the worker starts, so the handler can set its max and
				// progress as soon as messages arrive.
				final ProgressDialog pd = createCommonProgressDialog(unzipTitle, unzipMessage);
				pd.show();
				//解压
				ZipHelperThread zipHelperThread = new ZipHelperThread(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// 0 start set max, 1 update progress, 2 finished unzip, 3 unzip failed
						switch (msg.arg1) {
							//设置最大进度
							case 0:
								pd.setMax(msg.arg2);
								Log.d(TAG, "set max now" + msg.arg2);
								break;
							//更新进度
							case 1:
								pd.setProgress(msg.arg2);
								Log.d(TAG, "update progress now" + msg.arg2);
								break;
							//解压完成
							case 2:
								pd.dismiss();
								Log.d(TAG, "unzip finished ..." + file.getAbsolutePath());
								//创建标记文件
								File markFile = new File(getXAPKUnzippedMark());
								try {
									// createNewFile returns false when the mark already exists; an
									// IOException is only printed, so success is still reported
									// and isXAPKUnzipped then stays false.
									if (!markFile.createNewFile()) {
										Log.e("unzipApkExFile", "mark file already exist " + markFile.getAbsolutePath());
									}
									else {
										Log.d(TAG, "create apk ex file success" + markFile.getAbsolutePath());
									}
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								Message callBackMsg = new Message();
								callBackMsg.what = 0;
								callBack.handleMessage(callBackMsg);
								break;
							//解压失败
							case 3:
								pd.dismiss();
								Log.d(TAG, "zip error");
								callBackMsg = new Message();
								callBackMsg.what = 1;
								callBack.handleMessage(callBackMsg);
								break;
						}
					}
				}, zip[0].mZipFileName, file);
				// The worker gets the archive name from the first entry and the destination
				// folder; this method returns right after starting it.
				new Thread(zipHelperThread).start();
			}
		} catch (Exception e) {
			// Any setup exception, including one from an empty entry array, is reported as what 1.
			e.printStackTrace();
			Log.e(TAG, "error occured when unzipXAPKFile ....");
			Message callBackMsg = new Message();
			callBackMsg.what = 1;
			callBack.handleMessage(callBackMsg);
		}
	}


	/**
	 * Synchronized with onStop so the flag and the connect and disconnect calls stay paired.
	 */
	public synchronized void onStart() {
		if(null == m_downloaderClientStub)
		{
			Log.d(TAG, "no downloader stub, skip onStart");
		}else if(m_connected_to_downloader)
		{
			Log.d(TAG, "m_connected_to_downloader, skip");
		}
		else
		{
			Log.d(TAG, "connect downloader");
			m_connected_to_downloader = true;
			m_downloaderClientStub.connect(m_activity);
		}
	}

	public synchronized void onStop() {
		if(null == m_downloaderClientStub)
		{
			Log.d(TAG, "no downloader stub, skip onStop");
		}
		else
		{
			Log.d(TAG, "disconnect downloader");
			// Disconnects whenever a stub exists, connected or not, and clears the flag so the
			// next onStart reconnects.
			m_connected_to_downloader = false;
			m_downloaderClientStub.disconnect(m_activity);
		}
	}

	public void onDestroy() {
		if(null != m_obbDownloadProgress)
		{
			// Dismisses only the download dialog; an unzip dialog is held only by the unzip
			// handler.
			m_obbDownloadProgress.dismiss();
		}
	}
	
	@Override
	public void onServiceConnected(Messenger m) {
		Log.d(TAG, "on service connected may be now download obb .....");
		// Wraps the service messenger and registers this client's messenger so state and progress
		// come back here; m_remoteService stays null until this runs, yet the dialog buttons in
		// onDownloadStateChanged call it.
		m_remoteService = DownloaderServiceMarshaller.CreateProxy(m);
		m_remoteService.onClientUpdated(m_downloaderClientStub.getMessenger());
	}

	/**
	 * 初始化xapk的下载
	 *
	 * */
	private void initXAPKDownload() {
		Log.d(TAG, "init x apk download now heheda");
		// Must run before onStart, which does nothing while the stub is null.
		m_downloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
				SampleDownloaderService.class);
	}

	private void removeAllXAPKFiles() {
		// for apk in obb dir, delete all invalid obb file
		File dirFile = new File(getXAPKFilePath());
		if (dirFile.exists() && dirFile.isDirectory()) {
			// Matches every file in the obb folder whose name ends with the package name plus
			// .obb, whatever its prefix or version.
			String obbSuffix = String.format("%s.obb", m_activity.getPackageName());
			File[] subs = dirFile.listFiles();
			for (File file : subs) {
				if (file.isFile() && file.getName().endsWith(obbSuffix)) {
					try {
						file.delete();
					} catch (Exception e) {
						Log.e(TAG, "error when try to delete obb" + file.getPath());
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the service says a download is needed and the dialog, stub and
	 * connection are set up; false when the file exists, no download is required, or any step
	 * throws.
	 */
	public boolean downloadIfNeed()
	{
		{
			boolean downloadStarted;
			downloadStarted  = false;

			//判断 xapk 文件是否存在
			if (!XAPKFilesDelivered()) {
				//如果xapk文件不存在，尝试开始下载
				// Build an Intent to start this activity from the
				// Notification
				Intent launchIntent = m_activity.getIntent();
				// Same activity class, action and categories with SINGLE_TOP, so tapping the
				// download notification returns to this activity instead of stacking a new copy on
				// top of it.
				Intent intentToLaunchThisActivityFromNotification = new Intent(
						m_activity, m_activity.getClass());
				intentToLaunchThisActivityFromNotification.setFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
				if (launchIntent.getCategories() != null) {
					for (String category : launchIntent.getCategories()) {
						intentToLaunchThisActivityFromNotification.addCategory(category);
					}
				}
				// Create a PendingIntent using the function call
				PendingIntent pendingIntent = PendingIntent
						.getActivity(
								m_activity,
								0,
								intentToLaunchThisActivityFromNotification,
								PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					// Attempt to start the download service.
					Log.d(TAG, "try to download");
					int startResult = DownloaderClientMarshaller
							.startDownloadServiceIfRequired(m_activity,
									pendingIntent,
									SampleDownloaderService.class);

					// Any result other than NO_DOWNLOAD_REQUIRED means the
					// download service has been started.
					if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
						// Runs only after the service reports a download is needed, clearing
						// matching obb files before the new one arrives.
						removeAllXAPKFiles();
						//开始下载obb文件
						Log.d(TAG, "need to download heheda");
						String obbTitle = m_activity
								.getString(ResourceTool.getStringId(m_activity, "downlaod_obb_title"));
						m_obbDownloadProgress = createCommonProgressDialog(obbTitle, "");
						m_obbDownloadProgress.show();
						initXAPKDownload();
						// Connecting here lets the service send state and progress back to this
						// object.
						onStart();
						downloadStarted  = true;
					} else {
						Log.d(TAG,
								"不需要下载,或者玩家无权下载, result code = " + startResult);
					}
					
				} catch (Exception e) {
					Log.e(TAG, "error when try to download obb" + e.toString());
					e.printStackTrace();
				}

			}
			return downloadStarted;
		}
    }

	private ProgressDialog createCommonProgressDialog(String title, String content) {
		ProgressDialog pd = new ProgressDialog(m_activity);
		pd.setIndeterminate(false);
		pd.setCanceledOnTouchOutside(false);
		// A determinate horizontal bar the user cannot cancel; getIdentifier returns 0 when no
		// ic_launcher drawable exists.
		pd.setCancelable(false);

		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setIcon(m_activity.getResources().getIdentifier("ic_launcher", "drawable", m_activity.getPackageName()));

		// NOT_FOCUSABLE keeps the dialog from taking input focus, ALT_FOCUSABLE_IM inverts how
		// that flag affects the input method, and KEEP_SCREEN_ON stops the screen sleeping during
		// long transfers.
		pd.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		pd.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		pd.setTitle(title);
		pd.setMessage(content);
		pd.setProgress(0);
		return pd;
	}

	private void doLaunchGame() {
		// Check-and-set under the lock lets launch run at most once even if several final states
		// arrive; launch itself runs outside the lock.
		synchronized (this) {
			if (m_is_game_launched) {
				Log.e(TAG, "call launch again while already launched ");
				return ;
			}
			m_is_game_launched = true;
		}

		Log.d(TAG, "launch from obbHelper ");
		m_activity.launch();
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		if (null != m_obbDownloadProgress) {
			String stateStr = m_activity.getString(Helpers
					.getDownloaderStringResourceIDFromState(newState));
			// Each state first replaces the dialog text with the library's string for it; states
			// not listed below only do that.
			m_obbDownloadProgress.setMessage(stateStr);
			Log.d(TAG, "state change: " + stateStr);
			switch (newState) {
			// download completed
			case 5:
				m_obbDownloadProgress.dismiss();
				doLaunchGame();
				break;

			// paused, cellular download needs the player's permission
			case 8:
			case 9:

				AlertDialog.Builder needCellularBuilder = new AlertDialog.Builder(m_activity).setMessage(ResourceTool.getStringId(m_activity, "download_with_cellular")).setIcon(ResourceTool.getDrawableId(m_activity, "ic_launcher"));
				needCellularBuilder.setPositiveButton(ResourceTool.getStringId(m_activity, "neox_confirm"), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Allows cellular transfer before asking the service to resume; cancel
						// closes the activity without launching.
						m_remoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
						m_remoteService.requestContinueDownload();
					}
				});
				needCellularBuilder.setNegativeButton(ResourceTool.getStringId(m_activity, "neox_cancel"), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_activity.finish();
					}
				});
				needCellularBuilder.create().show();

				break;

			// paused, the player may retry or abort
			case 6:
			case 7:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 17:
			case 18:

				Log.e(TAG, "download paused");
				AlertDialog.Builder retryDialog = new AlertDialog.Builder(m_activity).setMessage(stateStr).setIcon(ResourceTool.getDrawableId(m_activity, "ic_launcher"));
				retryDialog.setPositiveButton(ResourceTool.getStringId(m_activity, "neox_retry"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resumes with the current flags; abort closes the activity, so the game
						// is not launched on this path.
						m_remoteService.requestContinueDownload();
					}
				});
				retryDialog.setNegativeButton(ResourceTool.getStringId(m_activity, "neox_abort"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_activity.finish();
					}
				});
				retryDialog.create().show();
				break;
			// download failed, launch anyway
			case 15:
			case 16:
			case 19:
				Log.d(TAG, "download error");
				// The game starts without the obb file.
				m_obbDownloadProgress.dismiss();
				doLaunchGame();
				break;

			}
		}
		else
		{
			Log.e(TAG, "mObbDownloadProgress is missing");
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		Log.d(TAG, "enter onDownloadProgress itis new code heheda");
		int mCurrentSpeed = (int) progress.mCurrentSpeed;
		long mTimeRemaining = progress.mTimeRemaining;
		long mOverallTotal = progress.mOverallTotal;
		long mOverallProgress = progress.mOverallProgress;

		String value = String.format("%s %s %s %s", mCurrentSpeed, mTimeRemaining, mOverallTotal, mOverallProgress);
		Log.d("onDownloadProgress mid", value);


		Log.d("onDownloadProgress end", value);

		if (m_obbDownloadProgress != null) {
			// Byte counts are divided by 1,000,000 to fit the int bar: 1,500,000,000 total and
			// 300,000,000 done give max 1500 and progress 300.
			m_obbDownloadProgress.setMax((int) (mOverallTotal / 1000000));
			m_obbDownloadProgress.setProgress((int) (mOverallProgress / 1000000));

			String time_str = m_activity.getString(R.string.time_remaining, Helpers.getTimeRemaining(mTimeRemaining));
			// Speed was truncated by the int cast above, so 512.9 shows as 512.
			String speed_str = m_activity.getString(R.string.kilobytes_per_second, mCurrentSpeed);
			Log.d(TAG, "time is---->"+time_str);
			Log.d(TAG, "speed is ----->"+speed_str);
			
			// This text stays until the next state change overwrites it.
			m_obbDownloadProgress.setMessage(speed_str+" "+ time_str);
		}
		
	}
}
