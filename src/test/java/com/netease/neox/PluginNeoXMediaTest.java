/*
 * Checks how PluginNeoXMedia picks, captures, transcodes and reads metadata when the engine
 * reaches it on a Launcher. Pick and capture start an activity for result. The answer is delivered
 * back to the Launcher, which hands it to the plugin, and the plugin reports success with the path
 * or URI, cancellation or failure to the engine. A transcode reports nativeOnTranscodeVideoDone
 * later with the same bundle, so the helper polls Engine.calls for it. Metadata comes from
 * ShadowMediaMetadataRetriever entries registered per path.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.netease.frxy.Launcher;
import com.netease.neox.engine.Engine;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class PluginNeoXMediaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Launcher launcher;
	private PluginNeoXMedia media;

	@Before
	public void setUp() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		media = (PluginNeoXMedia) launcher.getPlugin("media");
		// Cleared after setup so that no call made while the Launcher starts is counted.
		Engine.calls.clear();
	}

	/** The engine's request, then the picker's or camera's answer as the Launcher receives it. */
	private void answer(boolean pick, int resultCode, Intent data) {
		// Each request must answer true, meaning an activity was started for result.
		assertTrue(pick ? media.pickVideo() : media.captureVideo(1, 15000, 0));
		ShadowActivity activity = shadowOf(launcher);
		// receiveResult delivers the result with the request code of the intent the plugin
		// started, so it reaches the Launcher's result handling as a real answer would.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, resultCode, data);
	}

	@Test
	public void pickAndCaptureResultsReachTheEngineThroughTheLauncher() {
		// A file URI is reported as its path /sdcard/a.mp4; a content URI is reported as the URI
		// string.
		answer(true, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.mp4"))));
		answer(false, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/video/9")));
		answer(true, Activity.RESULT_CANCELED, null);
		answer(false, Activity.RESULT_CANCELED, null);
		// RESULT_FIRST_USER is neither OK nor CANCELED, so it is reported as a failure.
		answer(true, Activity.RESULT_FIRST_USER, null);
		answer(false, Activity.RESULT_FIRST_USER, null);
		assertEquals(Arrays.asList("PluginNeoXMedia.nativeOnPickVideoSucceeded(/sdcard/a.mp4)",
				"PluginNeoXMedia.nativeOnCaptureVideoSucceeded(content://media/video/9)",
				"PluginNeoXMedia.nativeOnPickVideoCancelled()", "PluginNeoXMedia.nativeOnCaptureVideoCancelled()",
				"PluginNeoXMedia.nativeOnPickVideoFailed()", "PluginNeoXMedia.nativeOnCaptureVideoFailed()"), Engine.calls);

		media.captureVideo(1, 15000, 0);
		Intent capture = shadowOf(launcher).getNextStartedActivityForResult().intent;
		// The 15000 ms limit becomes 15000 / 1000 = 15 seconds in EXTRA_DURATION_LIMIT, and this
		// call adds no size-limit extra.
		assertEquals(15, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		assertFalse(capture.hasExtra(MediaStore.EXTRA_SIZE_LIMIT));
	}

	@Test
	public void withoutAPickerOrCameraAppTheEngineHearsOfFailureAtOnce() {
		// checkActivities(true) makes starting an activity throw when nothing resolves the intent.
		// Each request then fails at once, and the failure reaches the engine without any result
		// being delivered.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		media.pickVideo();
		media.captureVideo(1, 0, 0);
		assertEquals(Arrays.asList("PluginNeoXMedia.nativeOnPickVideoFailed()",
				"PluginNeoXMedia.nativeOnCaptureVideoFailed()"), Engine.calls);
	}

	@Test
	public void transcodeHandsTheBundleBackWithItsTaskIdAndThumbnailWhenOneIsMade() throws Exception {
		File in = tmp.newFile("in.mp4");
		String out = new File(tmp.getRoot(), "out.mp4").getPath();
		// Only the out path gets metadata and a frame, so only this first transcode can draw a
		// thumbnail.
		ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
		ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24");
		ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
		ShadowMediaMetadataRetriever.addFrame(out, 1000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));

		Bundle made = transcode(in.getPath(), out);
		assertTrue(made.getBoolean("IsSuccessful"));
		assertTrue(new File(made.getString("ThumbnailPath")).length() > 0);
		// A nonexistent input fails, yet the bundle keeps the requested ThumbnailPath.
		Bundle failed = transcode(new File(tmp.getRoot(), "none.mp4").getPath(), out + "2");
		assertFalse(failed.getBoolean("IsSuccessful"));
		assertTrue(failed.containsKey("ThumbnailPath"));
		// out3 has no registered frame, so the transcode succeeds but its ThumbnailPath key is
		// removed.
		Bundle unthumbed = transcode(in.getPath(), out + "3");
		assertTrue(unthumbed.getBoolean("IsSuccessful"));
		assertFalse(unthumbed.containsKey("ThumbnailPath"));
	}

	/** Starts a transcode as the engine does and waits for the bundle it gets back. */
	private Bundle transcode(String in, String out) throws InterruptedException {
		// The bundle comes from the plugin, as the engine gets it, and the plugin writes
		// IsSuccessful into this same object.
		Bundle bundle = media.newBundle();
		bundle.putString("InputPath", in);
		bundle.putString("OutputPath", out);
		bundle.putString("ThumbnailPath", out + ".jpg");
		int id = media.transcodeVideo(bundle);
		String done = "PluginNeoXMedia.nativeOnTranscodeVideoDone(Bundle[{";
		// Polls up to 500 times at 10 ms, about 5 seconds, for a done call whose bundle text
		// carries this task's id.
		for (int i = 0; i < 500 && Engine.calls.stream().noneMatch(c -> c.startsWith(done) && c.contains("TaskID=" + id)); i++) {
			Thread.sleep(10);
		}
		// Fails with the full call list if no done call for this id arrived in time.
		assertTrue(Engine.calls.toString(), Engine.calls.stream().anyMatch(c -> c.contains("TaskID=" + id)));
		return bundle;
	}

	@Test
	public void retrieveVideoInfoReadsAVideoAndAnswersNullForABadPath() throws Exception {
		String path = tmp.newFile("v.mp4").getPath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
		ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888));
		Bundle info = media.retrieveVideoInfo(path);
		// Width and height come from the 16x8 frame, since no width or height key is registered
		// for this path.
		assertEquals(16, info.getInt("Width"));
		assertEquals(8, info.getInt("Height"));
		assertEquals(1500, info.getLong("Duration"));
		// The registered bitrate of 2000000 is reported as 2000000 / 1000 = 2000.
		assertEquals(2000, info.getInt("BitRate"));
		// A path with no registered metadata answers null instead of a bundle.
		assertNull(media.retrieveVideoInfo(path + ".missing"));
	}
}
