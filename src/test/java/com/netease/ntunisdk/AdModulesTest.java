/*
 * Drives the admob, applovin_ad, audience_network and iron_source ad modules through SdkMgr's
 * extend-function JSON, with a local HTTP server answering order requests. Setup points
 * UNISDK_JF_GAS3_URL at that server, initializes SdkMgr and records each JSON the modules send
 * back to the game. A load makes the module create an order (create_adv_rw) and then report
 * onAdLoaded with that order id. A show reports its result, then the ad's reward or display event,
 * and confirms the order (confirm_adv_rw) with the goods. Replies and server requests may arrive
 * off the test thread, so await and awaitRequest poll and remove the first match.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.netease.frxy.GameHost;
import com.netease.ntunisdk.adapter.AdmobInterstitialAdAdapter;
import com.netease.ntunisdk.adapter.AdmobRewardedAdAdapter;
import com.netease.ntunisdk.base.SdkMgr;
import com.sun.net.httpserver.HttpServer;
import com.vungle.warren.Vungle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The four ad modules as the game drives them, through SdkMgr.getInst().ntExtendFunc. */
@RunWith(RobolectricTestRunner.class)
public class AdModulesTest {
    /** Order ids stay unique across tests: a module may keep the ids it confirmed. */
    private static final AtomicInteger ORDERS = new AtomicInteger();
    /**
     * The four channels every module-wide test loops over.
     */
    private static final String[] CHANNELS = {"admob", "applovin_ad", "audience_network", "iron_source"};

    /**
     * Synchronized because the listener may add replies from another thread while await scans.
     */
    private final List<JSONObject> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    /**
     * volatile because the server thread reads it when replying; a test sets 500 to refuse orders.
     */
    private volatile int status = 200;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // The order server on this machine; the hosts that no prop names (the ad reports') are kept
        // off by GameHost's proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request under /gas3/ is recorded with its path and answered with a fresh orderid,
        // order-N, from the shared counter.
        server.createContext("/gas3/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            try {
                JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                requests.add(req.put("path", path));
                body = new JSONObject().put("orderid", "order-" + ORDERS.incrementAndGet()).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                // A handler may throw only IOException, so a JSON failure is wrapped in one.
                throw new IOException(e);
            }
            // The body is sent even with a 500 status.
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        GameHost.keepOffNamedHosts();

        act = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr.init(act);
        // no detect upload or client log goes to the hosts the code names
        SdkMgr.getInst().setPropInt("NOT_ENABLE_DETECT", 1);
        SdkMgr.getInst().setPropInt("UNISDK_LOG_STATUS", 0);
        // Port 0 let the system choose a free port, so the URL is built from the port actually
        // bound.
        SdkMgr.getInst().setPropStr("UNISDK_JF_GAS3_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/gas3");
        SdkMgr.getInst().setExtendFuncListener(json -> {
            try {
                // Every reply must be JSON; any other text fails the test at once.
                calls.add(new JSONObject(json));
            } catch (Exception e) {
                throw new AssertionError(json, e);
            }
        }, 1);
        final int[] code = {-1};
        // ntInit reports its code through the callback; the looper is idled up to 100 times until
        // it arrives, and 0 is required.
        SdkMgr.getInst().ntInit(c -> code[0] = c);
        for (int i = 0; i < 100 && code[0] == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, code[0]);
    }

    @After
    public void tearDown() {
        // Stopping at once frees the port for the next test's server.
        server.stop(0);
    }

    private static String ad(String methodId, String channel, String type, String more) {
        // For example, ad("loadAd", "admob", "interstitial", "") gives adUnitId unit-interstitial,
        // goodsId gem and goodsCount 5. more is appended raw before the closing brace, so it must
        // start with a comma.
        return "{\"methodId\":\"" + methodId + "\",\"channel\":\"" + channel + "\",\"type\":\"" + type
                + "\",\"adUnitId\":\"unit-" + type + "\",\"goodsId\":\"gem\",\"goodsCount\":5" + more + "}";
    }

    /** The next call back to the game from channel with methodId, taken off the list. */
    private JSONObject await(String channel, String methodId) throws InterruptedException {
        // Up to 1000 rounds of idle plus a 10 ms sleep, about 10 seconds; idling lets replies
        // posted to the main thread be delivered.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The lock keeps the listener from adding while the list is scanned, and returning
            // right after the remove ends the iteration before it could fail.
            synchronized (calls) {
                for (JSONObject c : calls) {
                    if (channel.equals(c.optString("channel")) && methodId.equals(c.optString("methodId"))) {
                        // Removing the match makes a later await for the same pair wait for a new
                        // reply.
                        calls.remove(c);
                        return c;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + methodId + " from " + channel + " in " + calls);
    }

    private JSONObject awaitRequest(String api) throws InterruptedException {
        // No idle here: the server thread adds requests on its own.
        for (int i = 0; i < 1000; i++) {
            synchronized (requests) {
                for (JSONObject r : requests) {
                    if (r.optString("path").endsWith(api)) {
                        requests.remove(r);
                        return r;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + api + " in " + requests);
    }

    /** Loads and shows an ad: the order is created, the ad shown, its reward event reaches the game and the order is confirmed. */
    private void loadAndShow(String channel, String type, String rewardEvent) throws Exception {
        // Cleared so that leftover replies from earlier loads cannot satisfy this round's awaits.
        calls.clear();
        SdkMgr.getInst().ntExtendFunc(ad("loadAd", channel, type, ""));
        JSONObject create = awaitRequest("create_adv_rw");
        assertEquals(channel, create.getString("adv_channel"));
        JSONObject loaded = await(channel, "onAdLoaded");
        assertEquals(type, loaded.getString("type"));
        // This order id must come back as the orderid of the confirm request.
        String order = loaded.getString("orderId");
        SdkMgr.getInst().ntExtendFunc(ad("showAd", channel, type, ""));
        assertTrue(await(channel, "showAd").getBoolean("result"));
        assertEquals(type, await(channel, rewardEvent).getString("type"));
        JSONObject confirm = awaitRequest("confirm_adv_rw");
        assertEquals(order, confirm.getString("orderid"));
        assertEquals("gem", confirm.getString("goodsid"));
        // The show JSON also carries goods, but the next test shows the confirmed goods come from
        // the load.
        assertEquals(5, confirm.getInt("goodscount"));
    }

    @Test
    public void adMobLoadsAndShowsARewardedVideoAndAnInterstitial() throws Exception {
        loadAndShow("admob", "rewardedVideo", "onAdRewarded");
        // The event after a show differs by channel and type: rewarded video gives onAdRewarded,
        // and an interstitial gives onAdOpened for admob, onAdClosed for applovin_ad and
        // iron_source, and onInterstitialDisplayed for audience_network.
        loadAndShow("admob", "interstitial", "onAdOpened");
    }

    @Test
    public void appLovinLoadsAndShowsARewardedVideoAndAnInterstitial() throws Exception {
        loadAndShow("applovin_ad", "rewardedVideo", "onAdRewarded");
        loadAndShow("applovin_ad", "interstitial", "onAdClosed");
    }

    @Test
    public void audienceNetworkLoadsAndShowsARewardedVideoAndAnInterstitial() throws Exception {
        loadAndShow("audience_network", "rewardedVideo", "onAdRewarded");
        loadAndShow("audience_network", "interstitial", "onInterstitialDisplayed");
    }

    @Test
    public void ironSourceLoadsAndShowsARewardedVideoAndAnInterstitial() throws Exception {
        loadAndShow("iron_source", "rewardedVideo", "onAdRewarded");
        loadAndShow("iron_source", "interstitial", "onAdClosed");
    }

    @Test
    public void aShowWithoutGoodsKeepsTheLoadsAndLeavesANewerAdOfTheSameUnit() throws Exception {
        // AppLovin has one rewarded ad per unit id, so its two loads of one unit are interstitials
        String[][] ads = {{"iron_source", "rewardedVideo", "onAdRewarded"}, {"applovin_ad", "interstitial", "onAdClosed"}};
        for (String[] a : ads) {
            SdkMgr.getInst().ntExtendFunc(ad("loadAd", a[0], a[1], ""));
            String older = await(a[0], "onAdLoaded").getString("orderId");
            SdkMgr.getInst().ntExtendFunc(ad("loadAd", a[0], a[1], ""));
            // Two loads of one unit give two separate orders.
            String newer = await(a[0], "onAdLoaded").getString("orderId");
            // This show names the older order and carries no goods fields.
            SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"showAd\",\"channel\":\"" + a[0] + "\",\"type\":\"" + a[1]
                    + "\",\"adUnitId\":\"unit-" + a[1] + "\",\"orderId\":\"" + older + "\"}");
            assertTrue(await(a[0], "showAd").getBoolean("result"));
            await(a[0], a[2]);
            JSONObject confirm = awaitRequest("confirm_adv_rw");
            // The older order is confirmed with gem and 5, the goods its load carried.
            assertEquals(older, confirm.getString("orderid"));
            assertEquals("gem", confirm.getString("goodsid"));
            assertEquals(5, confirm.getInt("goodscount"));
            // A plain show of the same unit then shows the remaining newer ad, confirmed with the
            // newer order.
            SdkMgr.getInst().ntExtendFunc(ad("showAd", a[0], a[1], ""));
            assertTrue(a[0], await(a[0], "showAd").getBoolean("result"));
            await(a[0], a[2]);
            assertEquals(newer, awaitRequest("confirm_adv_rw").getString("orderid"));
        }
    }

    @Test
    public void showingAnAdThatIsNotLoadedAnswersAFailure() throws Exception {
        for (String channel : CHANNELS) {
            SdkMgr.getInst().ntExtendFunc(ad("showAd", channel, "rewardedVideo", ""));
            // With nothing loaded, each channel answers showAd with result false.
            assertFalse(channel, await(channel, "showAd").getBoolean("result"));
        }
    }

    @Test
    public void aJsonForAnotherChannelIsLeftAlone() throws Exception {
        // unity_ads is none of the four channels, so no module answers it or creates an order.
        SdkMgr.getInst().ntExtendFunc(ad("loadAd", "unity_ads", "rewardedVideo", ""));
        SdkMgr.getInst().ntExtendFunc(ad("loadAd", "admob", "rewardedVideo", ""));
        await("admob", "onAdLoaded");
        assertEquals("admob", awaitRequest("create_adv_rw").getString("adv_channel"));
        // Once admob's own reply and request are taken, nothing else remains on either list.
        assertEquals(Collections.emptyList(), requests);
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void inStandaloneModeTheModulesWorkWithoutTheOrderServer() throws Exception {
        server.stop(0);
        // With the server stopped and standalone mode set, loads still yield non-empty order ids
        // and shows still reward.
        SdkMgr.getInst().setPropInt("ADV_MODE_STANDALONE", 1);
        for (String channel : CHANNELS) {
            SdkMgr.getInst().ntExtendFunc(ad("loadAd", channel, "rewardedVideo", ""));
            assertFalse(await(channel, "onAdLoaded").getString("orderId").isEmpty());
            SdkMgr.getInst().ntExtendFunc(ad("showAd", channel, "rewardedVideo", ""));
            await(channel, "onAdRewarded");
        }
    }

    @Test
    public void anOrderTheServerRefusesFailsTheLoad() throws Exception {
        status = 500;
        for (String channel : CHANNELS) {
            SdkMgr.getInst().ntExtendFunc(ad("loadAd", channel, "rewardedVideo", ""));
            // audience_network names its load failure differently from the other three channels.
            String failed = "audience_network".equals(channel) ? "onRewardedVideoAdFailedToLoad" : "onAdFailedToLoad";
            // A refused order fails the load with errorCode -102 on every channel.
            assertEquals(channel, -102, await(channel, failed).getInt("errorCode"));
        }
    }

    @Test
    public void aShownAppLovinAdCannotBeShownAgainByItsOrderId() throws Exception {
        SdkMgr.getInst().ntExtendFunc(ad("loadAd", "applovin_ad", "rewardedVideo", ""));
        String order = await("applovin_ad", "onAdLoaded").getString("orderId");
        SdkMgr.getInst().ntExtendFunc(ad("showAd", "applovin_ad", "rewardedVideo", ""));
        assertTrue(await("applovin_ad", "showAd").getBoolean("result"));
        SdkMgr.getInst().ntExtendFunc(ad("showAd", "applovin_ad", "rewardedVideo", ",\"orderId\":\"" + order + "\""));
        // Showing again by the already shown order id answers false.
        assertFalse(await("applovin_ad", "showAd").getBoolean("result"));
    }

    @Test
    public void gdprConsentReachesVungle() throws Exception {
        SdkMgr.getInst().ntExtendFunc(ad("loadAd", "applovin_ad", "interstitial", ",\"npa\":true"));
        await("applovin_ad", "onAdLoaded");
        // npa true on an applovin_ad load sets Vungle's consent to opted out, and npa false on an
        // admob load sets it back to opted in.
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        SdkMgr.getInst().ntExtendFunc(ad("loadAd", "admob", "interstitial", ",\"npa\":false"));
        await("admob", "onAdLoaded");
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
    }

    /** A listener of type cls that records the name of each call; onSuccess hands back such a listener too. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> cls, List<String> events) {
        // A dynamic proxy implements the listener interface, so the adapters can be driven without
        // a real AdMob listener.
        return (T) java.lang.reflect.Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (p, m, args) -> {
            // Calls such as toString or hashCode are not recorded, only the interface's own
            // methods.
            if (m.getDeclaringClass() != Object.class) {
                events.add(m.getName());
            }
            // The adapter reports opened, reward and closed through the callback that onSuccess
            // returns, so that callback records into the same list; other calls get null.
            return "onSuccess".equals(m.getName()) ? recorder(MediationRewardedAdCallback.class, events) : null;
        });
    }

    @Test
    public void theMediationAdaptersLoadAndShowThroughAdMobsCallbacks() {
        List<String> events = new ArrayList<>();
        AdmobInterstitialAdAdapter interstitial = new AdmobInterstitialAdAdapter();
        interstitial.requestInterstitialAd(act, recorder(CustomEventInterstitialListener.class, events), "unit-it", null, null);
        // Lets the posted load callback run before showing.
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdOpened", "onAdClosed"), events);

        events.clear();
        Bundle params = new Bundle();
        params.putString("parameter", "unit-rw");
        AdmobRewardedAdAdapter rewarded = new AdmobRewardedAdAdapter();
        rewarded.initialize(act, recorder(InitializationCompleteCallback.class, events),
                Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, params)));
        rewarded.loadRewardedAd(new MediationRewardedAdConfiguration(act, params, new Bundle()),
                recorder(MediationAdLoadCallback.class, events));
        shadowOf(Looper.getMainLooper()).idle();
        rewarded.showAd(act);
        shadowOf(Looper.getMainLooper()).idle();
        // The rewarded adapter's calls in exact order: initialization, load success, then opened,
        // reward and closed through the returned callback.
        assertEquals(Arrays.asList("onInitializationSucceeded", "onSuccess", "onAdOpened", "onUserEarnedReward",
                "onAdClosed"), events);
    }
}
