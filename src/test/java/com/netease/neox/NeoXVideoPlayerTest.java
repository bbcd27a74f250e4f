/*
 * Checks the media plugin's textured and windowed video players inside a Launcher activity, with
 * ShadowMediaPlayer reporting every source as 10000 ms long. A player opens a file path, an asset
 * path or a URI string and then gets a handle. After that, prepareAndStart leads to
 * nativeOnPrepared and playback once the looper runs. Callbacks carry the handle and stop when it
 * is 0. The activity lifecycle pauses and resumes playback. destroyVideoPlayer ends it and leaves
 * the player unable to open again, and for the windowed player it also removes the SurfaceView.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.netease.frxy.Launcher;
import com.netease.neox.engine.Engine;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class NeoXVideoPlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<Launcher> controller;
	private PluginNeoXMedia media;

	@Before
	public void setUp() {
		Engine.calls.clear();
		// MediaInfo(10000, 0) gives every data source a 10000 ms duration and no preparation
		// delay, so preparation completes on the next idle.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		controller = Robolectric.buildActivity(Launcher.class).setup();
		// The plugin is found on the Launcher by its name, media.
		media = (PluginNeoXMedia) controller.get().getPlugin("media");
	}

	private static void idle() {
		// Runs every task already due on the main looper without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playersOpenAFileAnAssetAndAUri() throws Exception {
		File file = tmp.newFile("v.mp4");
		NeoXVideoPlayerBase player = media.createVideoPlayerTextured();
		assertTrue(player.open(file.getPath()));
		// reset between opens lets the same player open another source.
		player.reset();
		// An asset path is accepted as well as a file path.
		assertTrue(player.open("images/clock_font.png"));
		player.reset();
		assertTrue(player.open(Uri.fromFile(file).toString()));
		player.reset();
		// missing.mp4 is neither an existing file nor an asset, so open answers false.
		assertFalse(player.open("missing.mp4"));
	}

	@Test
	public void texturedPlayerPlaysWithTheActivityAndCallsTheEngineOnlyWithAHandle() throws Exception {
		NeoXVideoPlayerTextured player = media.createVideoPlayerTextured();
		File file = tmp.newFile("v.mp4");
		assertTrue(player.open(file.getPath()));
		player.setHandle(7);
		player.prepareAndStart();
		idle();
		assertTrue(Engine.calls.contains("NeoXVideoPlayerBase.nativeOnPrepared(7)"));
		assertTrue(player.isPlaying());

		// Pausing and stopping the activity stops playback; restarting and resuming restarts it
		// once the looper runs.
		controller.pause().stop();
		assertFalse(player.isPlaying());
		controller.restart().start().resume();
		idle();
		assertTrue(player.isPlaying());

		Engine.calls.clear();
		player.seekTo(500);
		idle();
		assertEquals(500, player.getCurrentPosition());
		// The seek both moves the position to 500 and reports seek completion with handle 7.
		assertTrue(Engine.calls.contains("NeoXVideoPlayerBase.nativeOnSeekComplete(7)"));
		player.setHandle(0);
		player.seekTo(100);
		idle();
		// With handle 0 the second seek adds no callback, so only the first one's is counted.
		assertEquals(1, Engine.calls.size());

		media.destroyVideoPlayer(player);
		idle();
		assertFalse(player.isPlaying());
		// Once destroyed, the player refuses to open even a file it played before.
		assertFalse(player.open(file.getPath()));
	}

	@Test
	public void windowedPlayerShowsItsViewUntilDestroyed() throws Exception {
		NeoXVideoPlayerWindowed player = media.createVideoPlayerWindowed();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The windowed player's SurfaceView is the last child added to the activity's content
		// view.
		SurfaceView view = (SurfaceView) content.getChildAt(content.getChildCount() - 1);
		// Each callback registered on the view's fake holder is told of surfaceCreated, as the
		// platform would once the surface exists.
		for (SurfaceHolder.Callback cb : ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(view.getHolder());
		}
		assertTrue(player.open(tmp.newFile("v.mp4").getPath()));
		player.setHandle(5);
		player.prepareAndStart();
		idle();
		assertTrue(player.isPlaying());
		media.destroyVideoPlayer(player);
		idle();
		// Destroying the windowed player detaches its view from the hierarchy.
		assertNull(view.getParent());
	}

	@Test
	public void errorsReachTheEngine() throws Exception {
		NeoXVideoPlayerBase player = media.createVideoPlayerTextured();
		assertTrue(player.open(tmp.newFile("v.mp4").getPath()));
		player.setHandle(3);
		// Fires the underlying MediaPlayer's error listener with what 1 and extra -1004; both
		// codes reach the engine unchanged along with handle 3.
		shadowOf(player.m_player).invokeErrorListener(1, -1004);
		assertTrue(Engine.calls.toString(), Engine.calls.contains("NeoXVideoPlayerBase.nativeOnError(3, 1, -1004)"));
	}
}
