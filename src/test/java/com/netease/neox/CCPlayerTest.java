/*
 * Exercises CCPlayer on a Robolectric activity with engine handle 7 and checks each native
 * callback it sends by the strings collected in Engine.calls. Time moves only through idle, which
 * runs the main looper's delayed tasks, so positions and completions follow the simulated clock
 * exactly. Live play needs a login first. It then reports the bitrate list and a stat line built
 * from the login, the user info and the chosen bitrate, while VOD play runs on the clock from 0.
 * The tests also cover bitrate switching, pause, resume, seek, gating by handle, and release by
 * stop and onDestroy.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.neox.engine.Engine;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CCPlayer as the engine drives it (created through JNI with the activity, handle 7). */
@RunWith(RobolectricTestRunner.class)
public class CCPlayerTest {
	private static final String LIVE = "cc-live://room/1";
	private static final String VOD = "/sdcard/intro.mp4";
	/**
	 * The bitrate list as the player reports it in nativeOnGetVbrList; setVbr ignores a name
	 * outside it, such as ultra.
	 */
	private static final String LIST = "[high, medium, low]";

	private CCPlayer cc;

	@Before
	public void setUp() {
		// Engine.calls is static and shared by every test, so it is emptied before the player is
		// built; leftovers would break the exact-list assertions.
		Engine.calls.clear();
		cc = new CCPlayer(Robolectric.buildActivity(Activity.class).setup().get());
		// Every callback string carries this handle as its first argument; a handle of 0 silences
		// the callbacks, as the gating test shows.
		cc.setHandle(7);
	}

	private static void idle(long ms) {
		// idleFor advances the paused main looper's clock by ms and runs each task due by then;
		// idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void login() {
		// The source and account given here become src= and urs= in the stat line, and setUserInfo
		// supplies uid=42 and did=device-1.
		cc.login("cc-src", "fan@mail.example", "secret");
		cc.setUserInfo(42, "device-1");
	}

	@Test
	public void playLiveAfterLoginStartsTheStreamWithTheLoginsSourceUserDeviceAndBitrate() {
		login();
		// Choosing low before playLive makes the stream start at low, so both the list and the
		// stat carry low instead of the default high.
		cc.setVbr("low");
		cc.playLive(LIVE);
		idle(100);
		assertTrue(Engine.calls.contains("CCPlayer.nativeOnGetVbrList(7, low, " + LIST + ")"));
		assertTrue(Engine.calls.contains("CCPlayer.nativeOnReportStat(7, url=" + LIVE
				+ "&src=cc-src&urs=fan@mail.example&uid=42&did=device-1&vbr=low&extra=)"));
	}

	@Test
	public void playLiveWithoutADeviceIdOrThePermissionToReadOneUsesAFixedOne() {
		// With the phone-state permission refused and no setUserInfo call, the stat's did falls
		// back to the fixed value whatever.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		cc.login("cc-src", "fan@mail.example", "secret");
		cc.playLive(LIVE);
		idle(100);
		// The call list is passed as the failure message so a mismatch shows what was reported.
		assertTrue(Engine.calls.toString(), Engine.calls.stream().anyMatch(c -> c.contains("&did=whatever&")));
	}

	@Test
	public void playLiveWithoutLoginReportsAnError() {
		cc.playLive(LIVE);
		idle(100);
		// Without a login, playLive yields only nativeOnError, with no list or stat.
		assertEquals(Collections.singletonList("CCPlayer.nativeOnError(7)"), Engine.calls);
	}

	@Test
	public void playVODPlaysTheClipLoopCountTimesAndAnEmptyUrlIsAnError() {
		// With a loop count of 2 on the 10000 ms clip, the first pass ends at 10000 ms and the
		// second at 20000 ms. So at 11000 ms only VideoReady has been sent, and completion arrives
		// by 21000 ms.
		cc.setLoopCount(2);
		cc.playVOD(VOD);
		idle(1000);
		assertEquals(1000, cc.getCurrentPosition());
		assertEquals(10000, cc.getDuration());
		assertEquals(1280, cc.getWidth());
		idle(10000);
		assertEquals(Collections.singletonList("CCPlayer.nativeOnVideoReady(7)"), Engine.calls);
		idle(10000);
		assertTrue(Engine.calls.contains("CCPlayer.nativeOnVideoComplete(7)"));

		Engine.calls.clear();
		// An empty URL fails at once: no idle runs before the assertion.
		cc.playVOD("");
		assertEquals(Collections.singletonList("CCPlayer.nativeOnError(7)"), Engine.calls);
	}

	@Test
	public void setVbrSwitchesOnlyToAListedDifferentBitrateRestartingThePlayingStream() {
		login();
		cc.playLive(LIVE);
		cc.setVbr("medium"); // before the list: taken, and the stream restarts with it
		idle(100);
		assertTrue(Engine.calls.contains("CCPlayer.nativeOnGetVbrList(7, medium, " + LIST + ")"));
		// The default high is never reported, because the switch made before the list arrived
		// replaced it.
		assertFalse(Engine.calls.contains("CCPlayer.nativeOnGetVbrList(7, high, " + LIST + ")"));

		Engine.calls.clear();
		// Re-selecting the current medium and selecting the unlisted ultra are both ignored: no
		// restart and no callback.
		cc.setVbr("medium");
		cc.setVbr("ultra");
		idle(100);
		assertEquals(Collections.emptyList(), Engine.calls);
		// A listed, different bitrate restarts the playing stream, which reports its list again
		// with low.
		cc.setVbr("low");
		idle(100);
		assertTrue(Engine.calls.contains("CCPlayer.nativeOnGetVbrList(7, low, " + LIST + ")"));
	}

	@Test
	public void pauseResumeAndSeekMoveThePosition() {
		cc.playVOD(VOD);
		idle(1000);
		cc.pause();
		idle(1000);
		// While paused the position stays at 1000 although another second passes; after resume it
		// becomes 1000 + 500 = 1500.
		assertEquals(1000, cc.getCurrentPosition());
		cc.resume();
		idle(500);
		assertEquals(1500, cc.getCurrentPosition());
		cc.seekTo(5000);
		// seekTo moves the position at once, but nativeOnSeekComplete is posted, so idle(0) must
		// run before it appears.
		assertEquals(5000, cc.getCurrentPosition());
		idle(0);
		assertTrue(Engine.calls.contains("CCPlayer.nativeOnSeekComplete(7)"));
	}

	@Test
	public void theEngineHearsThePlayerOnlyWhileAHandleIsSetAndVideoReadyOnce() {
		cc.setHandle(0);
		login();
		cc.enableFreeFlow(true);
		cc.playLive(LIVE);
		idle(100);
		// With handle 0, the login, free flow and live play all produce no callback at all.
		assertEquals(Collections.emptyList(), Engine.calls);

		cc.setHandle(7);
		idle(100);
		cc.stop();
		cc.playLive(LIVE);
		idle(100);
		cc.stop();
		cc.playVOD(VOD);
		cc.seekTo(9000);
		idle(2000);
		// The exact sequence: VideoReady once across two live plays and a VOD play, then one list
		// and stat, free flow reported false, then the VOD's seek and completion. Seeking to 9000
		// leaves 1000 ms of the 10000 ms clip, so 2000 ms of idle reaches the end.
		assertEquals(Arrays.asList("CCPlayer.nativeOnVideoReady(7)",
				"CCPlayer.nativeOnGetVbrList(7, high, " + LIST + ")",
				"CCPlayer.nativeOnReportStat(7, url=" + LIVE
						+ "&src=cc-src&urs=fan@mail.example&uid=42&did=device-1&vbr=high&extra=)",
				"CCPlayer.nativeOnFreeFlow(7, false)",
				"CCPlayer.nativeOnSeekComplete(7)",
				"CCPlayer.nativeOnVideoComplete(7)"), Engine.calls);
		// Free flow ends off even though enableFreeFlow(true) was called earlier.
		assertFalse(cc.isFreeFlowEnabled());
	}

	@Test
	public void stopAndOnDestroyReleaseThePlayer() {
		cc.playVOD(VOD);
		idle(100);
		cc.stop();
		// stop drops the texture, leaving its name 0.
		assertEquals(0, cc.getTextureName());
		cc.playVOD(VOD);
		idle(100);
		cc.onDestroy();
		assertEquals(0, cc.getDuration());
		idle(20000);
		// VideoReady appears once although the clip was opened twice, and after onDestroy no
		// completion follows in the next 20000 ms.
		assertEquals(Collections.singletonList("CCPlayer.nativeOnVideoReady(7)"), Engine.calls);
	}
}
