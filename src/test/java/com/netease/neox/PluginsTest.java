/*
 * Looks up the gamesdk, envsdk and ccmini plugins on a Launcher by name and drives them as the
 * engine would. The game SDK plugin loads a channel's class by name and keeps the instance,
 * falling back to the base instance for an unknown channel. Channel results reach the engine
 * through GameSDK.NativeOnGameSDKCallback. The environment SDK answers review calls with JSON
 * after initSdk. The CC mini plugin answers control calls only while it is started.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.frxy.Launcher;
import com.netease.neox.engine.Engine;
import com.netease.neox.gamesdk.GameSDK;
import com.netease.neox.gamesdk.PluginGameSDK;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The engine finds each plugin by name on the Launcher and calls its methods. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	private Launcher launcher;

	@Before
	public void setUp() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Engine.calls.clear();
	}

	@Test
	public void gameSdkGivesTheChannelsInstanceOrTheBaseOne() {
		PluginGameSDK plugin = (PluginGameSDK) launcher.getPlugin("gamesdk");
		GameSDK sdk = plugin.createGameSDK("local");
		// A second request for the same channel gives back the same instance.
		assertSame(sdk, plugin.createGameSDK("local"));
		assertEquals("local", sdk.getChannel());
		assertTrue(sdk.initialize("{\"appid\":1}"));
		// The local channel reports initialize to the engine with the parsed info as its result.
		assertEquals(Arrays.asList("GameSDK.NativeOnGameSDKCallback(local, "
				+ "{\"channel\":\"local\",\"func\":\"initialize\",\"result\":{\"appid\":1}})"), Engine.calls);
		// callFunc answers with the channel and the function name; the empty argument adds no
		// fields.
		assertEquals("{\"channel\":\"local\",\"func\":\"login\"}", sdk.callFunc("login", "{}"));

		GameSDK base = plugin.createGameSDK("absent");
		// An unknown channel gets the shared base instance, whose initialize answers false.
		assertSame(GameSDK.getInstance("base"), base);
		assertEquals("base", base.getChannel());
		assertFalse(base.initialize("{}"));
	}

	@Test
	public void envSdkReviewsOnceInitialized() {
		PluginEnvSDK env = (PluginEnvSDK) launcher.getPlugin("envsdk");
		env.enableLog(true);
		assertTrue(env.initSdk("g1", "key", "localhost"));
		// Runs the main-thread work that initSdk posted before the reviews are asked for.
		shadowOf(Looper.getMainLooper()).idle();
		// Each review answers code 0 with the text unchanged.
		assertEquals("{\"code\":0,\"text\":\"abc\"}", env.reviewNickname("abc"));
		assertEquals("{\"code\":0,\"text\":\"hi\"}", env.reviewWords("role", "hi", "{}"));
		// With logging enabled, initSdk logs its game id and host under the EnvManager tag.
		assertTrue(ShadowLog.getLogsForTag("EnvManager").stream().anyMatch(l -> l.msg.equals("initSDK g1 localhost")));
	}

	@Test
	public void ccMiniStartsInTheLaunchersActivityUntilClosed() {
		PluginCCMini cc = (PluginCCMini) launcher.getPlugin("ccmini");
		assertEquals(0, cc.start());
		// control echoes the handle and the data it was given.
		assertEquals("{\"handle\":2,\"data\":{\"mute\":1}}", cc.control("{\"mute\":1}", 2));
		assertEquals("{\"open\":true}", cc.getJsonData());
		cc.close();
		assertEquals("{\"open\":false}", cc.getJsonData());
		// After close, control answers null.
		assertNull(cc.control("{}", 2));
	}
}
