/*
 * Drives the Launcher's expansion-file start through each of its outcomes under Robolectric: a
 * delivered archive is unpacked and the game launched, a missing one starts the download service,
 * and too little room or an empty archive ends in an alert with no launch. The file is written
 * before setup() so the Launcher finds it when it starts. Launches are counted as
 * GameSDK.NativeRegisterClass calls recorded in Engine.calls, which each test clears first.
 * Download progress and the alarm receiver are checked through the client messenger and a direct
 * onReceive.
 */
package com.netease.frxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.netease.neox.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ObbHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built but not yet set up, so a test can put the expansion file in place before onCreate
	 * runs.
	 */
	private final ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class);

	@Before
	public void clearEngine() {
		Engine.calls.clear();
	}

	@Test
	public void deliveredFileIsUnpackedWithItsMarkerAndTheGameLaunchesOnce() throws Exception {
		File obb = obbFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			// Each entry holds its own name as its bytes, so reading a file back compares its
			// content with its path.
			for (String name : new String[] {"res/a.txt", "res/b/c.txt", "script.txt"}) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes(StandardCharsets.UTF_8));
			}
		}
		Launcher launcher = controller.setup().get();
		// With the file present, no download service is started.
		assertNull(shadowOf(app).getNextStartedService());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.unzip_obb_title), shadowOf(dialog).getTitle());

		GameHost.idleUntil(() -> gameStarts() > 0);
		File data = launcher.getExternalFilesDir(null);
		assertEquals("res/b/c.txt", new String(Files.readAllBytes(new File(data, "res/b/c.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(data, "res/a.txt").isFile() && new File(data, "script.txt").isFile());
		assertTrue(launcher.m_obbHelper.isXAPKUnzipped());
		// Three entries give a progress maximum of three.
		assertEquals(3, dialog.getMax());
		assertFalse(dialog.isShowing());
		assertEquals(1, gameStarts());
	}

	@Test
	public void missingFileStartsTheDownloadAndTheRefusedLicenceEndsInOneLaunch() {
		// Binds the download service as GameHost does, so ObbHelper's bind reaches the instance
		// built here.
		ServiceController<SampleDownloaderService> service = Robolectric.buildService(SampleDownloaderService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SampleDownloaderService.class), service.get().onBind(null));
		controller.setup();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.downlaod_obb_title), shadowOf(dialog).getTitle());
		// Before any service message arrives, the dialog shows the idle state.
		assertEquals(app.getString(R.string.state_idle), shadowOf(dialog).getMessage());
		assertEquals(0, gameStarts());

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SampleDownloaderService.class.getName(), started.getComponent().getClassName());
		// Delivers the start the Launcher asked for; the licence check ends refused, yet the game
		// still launches once.
		service.withIntent(started).startCommand(0, 1);
		GameHost.idleUntil(() -> gameStarts() > 0);
		assertEquals(app.getString(R.string.state_failed_unlicensed), shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
		assertEquals(1, gameStarts());
	}

	@Test
	public void tooLittleRoomToUnpackShowsItsMessageAndDoesNotLaunch() throws Exception {
		try (RandomAccessFile obb = new RandomAccessFile(obbFile(), "rw")) {
			// a sparse file as large as the free room: unpacking needs a quarter more
			obb.setLength(controller.get().getExternalFilesDir(null).getUsableSpace() + 1);
		}
		controller.setup();
		// Runs the main looper so the alert is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.neox_launcher_no_enough_space),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, gameStarts());
	}

	@Test
	public void anArchiveWithNoEntriesShowsTheUnzipErrorAndDoesNotLaunch() throws Exception {
		// A valid zip that holds no entries.
		new ZipOutputStream(new FileOutputStream(obbFile())).close();
		controller.setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.unzip_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, gameStarts());
	}

	@Test
	public void downloadProgressShowsSpeedAndTimeLeft() throws Exception {
		Launcher launcher = controller.setup().get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Sends progress straight through the client stub's messenger, as the service would:
		// 3,725,000 ms left is 3725 s, shown as 1:02:05, and a speed of 512.7 KB/s is shown as
		// 512.
		launcher.m_obbHelper.m_downloaderClientStub.getMessenger().send(Message.obtain(null,
				DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS,
				new DownloadProgressInfo(2_500_000_000L, 1_000_000_000L, 3_725_000L, 512.7f)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("512 KB/s Time remaining: 1:02:05", shadowOf(dialog).getMessage());
		// The byte counts are scaled by a million: 2,500,000,000 shows as a maximum of 2500, and
		// 1,000,000,000 as a progress of 1000.
		assertEquals(2500, dialog.getMax());
		assertEquals(1000, dialog.getProgress());
	}

	@Test
	public void alarmReceiverAsksForTheServiceAgain() {
		// An empty intent is enough for the receiver to start the download service again.
		new SampleAlarmReceiver().onReceive(app, new Intent());
		assertEquals(SampleDownloaderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** Where the Launcher's ObbHelper looks for the expansion file, with its folder made. */
	private File obbFile() {
		// A helper made on the activity before setup, used only for its file name.
		File obb = new File(new ObbHelper(controller.get()).getXAPKFilename());
		obb.getParentFile().mkdirs();
		return obb;
	}

	private static long gameStarts() {
		return Engine.calls.stream().filter(c -> c.startsWith("GameSDK.NativeRegisterClass")).count();
	}
}
