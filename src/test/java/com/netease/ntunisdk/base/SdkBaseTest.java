/*
 * Unit tests of SdkBase run through a TestChannel, which is installed as SdkMgr.inst for each
 * test. They cover the property store's defaults, NT_ overrides and uid parsing, and feature
 * lookup across sub-SDKs. They also cover the carrier channel picked from the SIM subscriber id,
 * and how listener results are delivered: posted to the main looper in mode 1, held until the GL
 * surface is ready in mode 2. The rest check the init order of login SDKs, sub-SDKs and the
 * channel, and createOrder with and without a server. TestChannel.inits is static and shared
 * across tests, so it is cleared before each one.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {
    private Activity activity;
    private TestChannel base;
    private final List<String> got = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        base = new TestChannel(activity, "main", 0);
        SdkMgr.inst = base;
        // no detect upload or client log goes to the hosts the code names
        base.setPropInt("NOT_ENABLE_DETECT", 1);
        base.setPropInt("UNISDK_LOG_STATUS", 0);
        TestChannel.inits.clear();
    }

    @Test
    public void propsDefaultsFullUinAndFeaturesOfSubSdks() {
        assertEquals("d", base.getPropStr("K", "d"));
        base.setPropStr("K", "");
        // An empty value counts as unset, so the default comes back.
        assertEquals("d", base.getPropStr("K", "d"));
        base.setPropStr("NT_K", "v");
        // An NT_-prefixed key wins over the plain key when K is read.
        assertEquals("v", base.getPropStr("K", "d"));

        base.setPropStr("FULL_UIN", "u1@ad.main.win.163.com");
        // UID is the part of FULL_UIN before the @, while FULL_UIN itself keeps the whole string.
        assertEquals("u1", base.getPropStr("UID"));
        assertEquals("u1@ad.main.win.163.com", base.getPropStr("FULL_UIN"));
        base.setPropStr("UIN", null);
        // With UIN cleared, GAS3_UID falls back to the uid taken from FULL_UIN.
        assertEquals("u1", base.getPropStr("GAS3_UID"));

        TestChannel sub = new TestChannel(activity, "sub", 0);
        base.addSdkInstances(Collections.singletonMap("sub", sub));
        assertFalse(base.hasFeature("FEATURE_X"));
        sub.setPropInt("MODE_X", 1);
        // base reports FEATURE_X once the sub-SDK sets MODE_X to 1, so sub-SDKs added through
        // addSdkInstances are consulted.
        assertTrue(base.hasFeature("FEATURE_X"));
        assertFalse(sub.hasFeature("FEATURE_Y"));
    }

    @Test
    public void theSimsNetworkCodePicksItsCarriersChannel() {
        String[][] simChannels = {{"460061234567890", "wo_app"}, {"460051234567890", "play_telecom"},
                {"460111234567890", "play_telecom"}};
        for (String[] simChannel : simChannels) {
            shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(simChannel[0]);
            // The subscriber id serves as the assertion message, so a failure names its case.
            assertEquals(simChannel[0], simChannel[1], base.getChannelByImsi());
        }
    }

    @Test
    public void resultsReachTheListenerOnTheUiThread() throws Exception {
        base.setShareListener(ok -> got.add("share " + ok + " " + (Looper.myLooper() == Looper.getMainLooper())), 1);
        Thread t = new Thread(() -> base.shareFinished(true));
        t.start();
        t.join();
        // shareFinished called from another thread only posts to the main looper, and nothing runs
        // until the looper is idled.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // "true true" means the share succeeded and the listener ran on the main looper.
        assertEquals(List.of("share true true"), got);
    }

    @Test
    public void inMode2ResultsWaitForTheGlSurface() {
        base.setShareListener(ok -> got.add("share"), 2);
        base.setQuerySkuDetailsListener(list -> got.add("sku"), 2);
        base.setQRCodeListener(msg -> got.add("qr " + msg), 2);
        base.setStartupListener(new OnStartupListener() {
            public void startupDone() { got.add("startup"); }
            public void onClickSplash() {}
            public void getNoticeMsgDone(String msg) {}
        }, 2);
        base.shareFinished(true);
        base.querySkuDetailsDone(new ArrayList<>());
        base.createQRCodeDone("m");
        base.startupDone();
        shadowOf(Looper.getMainLooper()).idle();
        // In mode 2 nothing is delivered without a GL view, even after the main looper is idled.
        assertEquals(List.of(), got);

        List<Runnable> glThread = new ArrayList<>();
        // queueEvent is overridden to record each runnable and run it at once on the calling
        // thread, so results show up synchronously.
        GLSurfaceView view = new GLSurfaceView(activity) {
            @Override
            public void queueEvent(Runnable r) {
                glThread.add(r);
                r.run();
            }
        };
        base.setGlView(view);
        // setGlView registers base as a callback of the view's surface holder.
        assertTrue(shadowOf(view).getFakeSurfaceHolder().getCallbacks().contains(base));
        base.surfaceCreated(view.getHolder());
        base.surfaceChanged(view.getHolder(), 0, 1, 1);
        // Once the surface exists and has a size, the held results are delivered in the order they
        // came in.
        assertEquals(List.of("share", "sku", "qr m", "startup"), got);

        base.shareFinished(false);
        // By now queueEvent has received five runnables in all, so the later share also went
        // through the GL queue.
        assertEquals(5, glThread.size());
    }

    @Test
    public void initRunsLoginSdksThenSubSdksThenTheChannel() {
        base.setPropStr("JF_GAMEID", "g1");
        base.setPropStr("JF_LOG_KEY", "k");
        base.getSharedPref().edit().putBoolean("UniSDK_FirstOpen", false).commit();
        TestChannel sub = new TestChannel(activity, "sub", 2);
        base.addLoginSdkInstances(Collections.singletonMap("login", new TestChannel(activity, "login", 0)));
        base.addSdkInstances(Collections.singletonMap("sub", sub));
        int[] code = {-1};

        // Starts the chain at index 0 and reports its final code to the callback.
        base.initSdkAt(0, c -> code[0] = c);
        // Login SDKs init first, then sub-SDKs, then the channel itself.
        assertEquals(List.of("login", "sub", "main"), TestChannel.inits);
        assertEquals(0, code[0]);

        // a failing sub-SDK ends the chain with 1, and the channel is not inited
        TestChannel.inits.clear();
        sub.initCode = 7;
        base.initSdkAt(0, c -> code[0] = c);
        assertEquals(List.of("login", "sub"), TestChannel.inits);
        // The chain reports 1, not the sub-SDK's own code 7.
        assertEquals(1, code[0]);
    }

    @Test
    public void createOrderPostsPropsOrderAndQrCodeParamsThenHandsTheOrderToItsChannel() throws Exception {
        Map<String, String> body = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/createorder", ex -> {
            // The body is form-encoded: it is split into pairs on &, each pair is split on its
            // first = only, and the values are URL-decoded.
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                body.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] answer = "{\"code\":200,\"sn\":\"SN1\",\"data\":{\"sdkOrderId\":\"S1\"}}".getBytes();
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            base.setPropStr("UNISDK_CREATEORDER_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/createorder");
            base.setPropStr("UIN", "u1");
            base.setPropStr("USERINFO_UID", "r1");
            base.setPropStr("USERINFO_HOSTID", "h1");
            base.setPropInt("USERINFO_AID", 7);
            base.setPropStr("UNISDK_EXT_INFO", "ext");
            // The product list is static, so the finally block clears it to keep p1 out of other
            // tests.
            OrderInfo.getProductList().put("p1", new OrderInfo.ProductInfo("gem", 6f));
            OrderInfo order = new OrderInfo("p1");
            order.setCount(3);
            order.setServerId("s9");
            // For this order the QR code params override UIN and USERINFO_UID, so uid and roleid
            // come from them.
            order.setQrCodeParams("{\"UIN\":\"qu\",\"USERINFO_UID\":\"qr\",\"USERINFO_AID\":0}");

            SdkBase.createOrder(base, order);
            // Polls up to 100 times, 50 ms apart (about five seconds), for the order to reach the
            // channel.
            for (int i = 0; i < 100 && base.checked.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(List.of(order), base.checked);
            assertEquals("SN1", order.getOrderId());
            assertEquals("S1", order.getSdkOrderId());
            assertEquals("qu", order.getUid());
            assertEquals("qu", body.get("uid"));
            assertEquals("qr", body.get("roleid"));
            // aid stays 7 from USERINFO_AID even though the QR params carry 0.
            assertEquals("7", body.get("aid"));
            assertEquals("s9", body.get("serverid"));
            // ext_info is sent empty even though UNISDK_EXT_INFO was set.
            assertEquals("", body.get("ext_info"));
            // paychannel is the channel name given to TestChannel.
            assertEquals("main", body.get("paychannel"));
            assertEquals("p1", body.get("bid"));
            assertEquals("3", body.get("count"));
        } finally {
            server.stop(0);
            OrderInfo.getProductList().clear();
        }
    }

    @Test
    public void createOrderWithoutUrlFailsTheOrderToTheOrderListener() {
        List<OrderInfo> done = new ArrayList<>();
        base.setOrderListener(new OnOrderCheckListener() {
            public void orderCheckDone(OrderInfo o) { done.add(o); }
            public void orderConsumeDone(OrderInfo o) {}
        }, 1);
        OrderInfo order = new OrderInfo("p1");
        // No UNISDK_CREATEORDER_URL is set, so createOrder fails the order at once, within this
        // call.
        SdkBase.createOrder(base, order);
        assertEquals(List.of(order), done);
        assertEquals(3, order.getOrderStatus());
        // A failed order never reaches the channel's checked list.
        assertTrue(base.checked.isEmpty());
    }
}
