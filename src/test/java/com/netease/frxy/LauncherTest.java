/*
 * Checks that calling launch a second time, after GameHost has already started the game, still
 * registers the game once, keeps the same content view and leaves the base GameSDK instance in
 * place.
 */
package com.netease.frxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.netease.neox.engine.Engine;
import com.netease.neox.gamesdk.GameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Engine.calls is static and shared between tests, so each test starts from an empty record.
	 */
	@Before
	public void clearEngine() {
		Engine.calls.clear();
	}

	@Test
	public void launchStartsTheGameOnceEvenWhenCalledTwice() {
		Launcher launcher = GameHost.start();
		View gameView = launcher.findViewById(android.R.id.content);
		launcher.launch();

		assertEquals(1, Engine.calls.stream().filter(c -> c.startsWith("GameSDK.NativeRegisterClass")).count());
		assertSame(gameView, launcher.findViewById(android.R.id.content));
		assertNotNull(GameSDK.getInstance("base"));
	}
}
