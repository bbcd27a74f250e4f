package com.netease.frxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * Plays Android's part around the Launcher for the start run and the tests: creates and resumes it,
 * runs the download service that ObbHelper starts and binds, and waits until the game is launched.
 */
public final class GameHost {
	private GameHost() {
	}

	public static Launcher start() {
		return start(Robolectric.buildActivity(Launcher.class));
	}

	static Launcher start(ActivityController<Launcher> controller) {
		// Done before the launcher starts, so none of its requests reach a real host.
		keepOffNamedHosts();
		Application app = RuntimeEnvironment.getApplication();
		// The binding is registered before setup(), so the launcher's bind during creation gets
		// this service's binder.
		ServiceController<SampleDownloaderService> service = Robolectric.buildService(SampleDownloaderService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SampleDownloaderService.class), service.get().onBind(null));
		Launcher launcher = controller.setup().get();
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			// Hands the launcher's start intent to the service, as the system would, with flags 0
			// and start id 1.
			service.withIntent(started).startCommand(0, 1);
		}
		ViewGroup content = launcher.findViewById(android.R.id.content);
		// The game counts as launched once the content view holds a child.
		idleUntil(() -> content.getChildCount() > 0);
		return launcher;
	}

	/**
	 * The hosts the code names can't be had: the device's requests to them go to a proxy on this
	 * machine that nobody serves (the tests' servers on 127.0.0.1 are reached directly).
	 */
	public static void keepOffNamedHosts() {
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", "9");
		}
	}

	/** Runs the main looper until done holds, while the unpack thread and the service's worker run. */
	public static void idleUntil(BooleanSupplier done) {
		// 3000 rounds of 10 ms, about 30 s at most. It returns without failing, so callers assert
		// afterwards.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
