/*
 * Sends custom events through SdkMgr into the FirebaseAnalytics instance that GameHost.start()
 * returns, and reads back what landed in that instance's events list. Each test begins from a
 * reset AdvertMgr singleton and an emptied events list. track idles the main looper so that posted
 * work runs before the list is checked. The retry test drives AdvertMgr's scheduled attempts by
 * moving the main looper clock on two seconds at a time and watching the next scheduled task time.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.netease.advertSdk.base.AdvertMgr;
import com.netease.frxy.GameHost;
import com.netease.ntunisdk.base.SdkMgr;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkFirebaseAnalyticsTest {
	private final AdvertMgr advert = AdvertMgr.getInst();
	private List<Pair<String, Bundle>> events;

	@Before
	public void start() {
		// AdvertMgr is a singleton shared across tests, so its flag and its list of registered
		// classes are reset here before each one.
		advert.hasInit = false;
		advert.classes.clear();
		// the Launcher starts UniSDK with the modules ntunisdk_config names, SdkFirebaseAnalytics among them
		events = FirebaseAnalytics.getInstance(GameHost.start()).events;
		events.clear();
	}

	private Pair<String, Bundle> track(String name, String params) {
		int before = events.size();
		SdkMgr.getInst().ntTrackCustomEvent(name, params);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the first event this call added, or null when none was logged; comparing against
		// the size taken before keeps earlier events out.
		return events.size() > before ? events.get(before) : null;
	}

	@Test
	public void anEventReachesFirebaseWithItsParametersFlattened() {
		Bundle params = track("level_up", "{\"level\":3,\"ad_channel\":\"\",\"stage\":\"A\",\"rate\":0.5,"
				+ "\"firebase_analytics\":{\"level\":4,\"hero\":\"mage\",\"vip\":true},\"tags\":[\"x\",1]}").second;
		assertEquals(List.of("level_up"), events.stream().map(e -> e.first).toList());
		// The test expects six keys. The nested firebase_analytics entries are merged in and win
		// over the top-level ones, so level 3 becomes 4. Neither ad_channel nor the nested object
		// itself appears as a key, and the mixed tags array comes back as strings.
		assertEquals(6, params.size());
		assertEquals(4, params.getInt("level"));
		assertEquals("mage", params.getString("hero"));
		assertTrue(params.getBoolean("vip"));
		assertEquals("A", params.getString("stage"));
		assertEquals(0.5, params.getDouble("rate"), 0);
		assertArrayEquals(new String[] { "x", "1" }, params.getStringArray("tags"));
		// Empty params still log the event, with an empty Bundle.
		assertTrue(track("app_open", "").second.isEmpty());
	}

	@Test
	public void eventsTheModuleSkipsAreNotLogged() {
		// Each of these four calls is expected to log nothing: an ad_channel list, a nested
		// firebase object, text that is not JSON, and an empty event name.
		track("purchase", "{\"ad_channel\":\"appsflyer,firebase\",\"value\":1}");
		track("purchase", "{\"firebase\":{\"value\":1}}");
		track("purchase", "{not json");
		track("", "{\"value\":1}");
		assertEquals(List.of(), events);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of being dropped.
			throw new AssertionError(e);
		}
	}

	/** Runs the advert try due next, two seconds on, and waits for its thread to do what done tells. */
	private static boolean nextTry(BooleanSupplier done) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GameHost.idleUntil(done);
		return done.getAsBoolean();
	}

	@Test
	public void advertInitRetriesUntilTheAdvertSdkHasStartedThenStops() {
		for (int i = 0; i < 3; i++) {
			// A new retry shows up as a next scheduled task later than the one recorded here.
			long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			assertTrue(nextTry(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > due));
		}
		// While hasInit is false, the tries register nothing.
		assertEquals(List.of(), advert.classes);
		advert.hasInit = true;
		assertTrue(nextTry(() -> !advert.classes.isEmpty()));
		// Five more tries after the first success must add no second entry, so the class is
		// registered once and retrying stops.
		for (int i = 0; i < 5; i++) {
			nextTry(() -> true);
			sleep(100);
		}
		assertEquals(List.of("com.netease.advertSdk.SdkFirebase"), advert.classes);
	}
}
