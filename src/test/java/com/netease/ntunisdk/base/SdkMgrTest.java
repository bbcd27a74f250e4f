/*
 * Drives the SDK through its GamerInterface against a local HTTP server that plays the sdkuid and
 * order servers. setUp starts the server, starts GameHost, fetches the SdkMgr instance, points its
 * URL properties at the server and registers an order listener. Each test makes a call, waits in
 * waitFor until the listeners have written enough lines into got, then checks those lines and the
 * recorded requests.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.frxy.GameHost;
import com.netease.ntunisdk.LocalChannel;
import com.netease.ntunisdk.base.utils.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** UniSDK's calls as the game makes them: the Launcher starts it, the test calls SdkMgr.getInst(). */
@RunWith(RobolectricTestRunner.class)
public class SdkMgrTest {
    /**
     * Lines the game listeners write, such as "login 0" or "check SN1 3 unpaid", kept in arrival
     * order; synchronized because callbacks and the test thread share it.
     */
    private final List<String> got = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each server request as its path, a space and its UTF-8 body; its size also numbers the
     * orders.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private GamerInterface sdk;

    @Before
    public void setUp() throws Exception {
        // the sdkuid and order servers on this machine: /get_sdkuid signs in u42, /createorder numbers the orders
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request is recorded before the answer is built, so the first order request sees
            // size 1 and gets SN1, and the second gets SN2.
            requests.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = (ex.getRequestURI().getPath().endsWith("get_sdkuid") ? "{\"code\":200,\"sdkuid\":\"u42\"}"
                    : "{\"code\":200,\"sn\":\"SN" + requests.size() + "\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        GameHost.start();
        sdk = SdkMgr.getInst();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        sdk.setPropStr("UNISDK_JF_GAS3_URL", url);
        sdk.setPropStr("UNISDK_CREATEORDER_URL", url + "/createorder");
        sdk.setOrderListener(new OnOrderCheckListener() {
            public void orderCheckDone(OrderInfo o) { got.add("check " + o.getOrderId() + " " + o.getOrderStatus() + " " + o.getOrderErrReason()); }
            public void orderConsumeDone(OrderInfo o) { got.add("consume " + o.getOrderId()); }
        }, 1);
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for exchanges in flight.
        server.stop(0);
    }

    /**
     * Hands GameHost.idleUntil a condition that holds once at least n listener lines have arrived.
     */
    private void waitFor(int n) {
        GameHost.idleUntil(() -> got.size() >= n);
    }

    @Test
    public void initRunsTheModulesThenTheChannelAndTellsTheGame() throws Exception {
        List<String> log = new ArrayList<>();
        // Only messages under the tag Launcher are kept, and exactly one is expected, so a second
        // init report or a finish code other than 0 fails.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Launcher")) log.add(item.msg);
        assertEquals(List.of("UniSDK init finished: 0"), log);
        assertEquals("local", sdk.getChannel());
        // the config's modules that this build holds joined the channel; the others were left out
        Set<String> joined = new HashSet<>();
        for (SdkBase module : ((SdkBase) sdk).getSdkInstMap().values()) joined.add(module.getClass().getName());
        JSONArray modules = new JSONObject(FileUtil.readAssetsFileAsString(RuntimeEnvironment.getApplication(), "ntunisdk_config")).getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            // A module counts as built when its class file is on the test class path.
            boolean built = getClass().getClassLoader().getResource(modules.getString(i).replace('.', '/') + ".class") != null;
            // remove returns true only if the module had joined, so each config module must have
            // joined exactly when it is built; a built name listed twice fails on its second pass.
            assertEquals(modules.getString(i), built, joined.remove(modules.getString(i)));
        }
        // Anything left here joined without being named in the config.
        assertEquals(Collections.emptySet(), joined);
    }

    @Test
    public void loginTellsTheGameAndGetsTheSdkUidFromTheServer() throws Exception {
        // With this set to 1, login also asks /get_sdkuid, whose answer makes UIN u42; in
        // logoutEndsTheSession, UIN stays the udid.
        sdk.setPropInt("UNISDK_JF_GET_SDKUID", 1);
        sdk.setLoginListener(code -> got.add("login " + code), 1);
        sdk.ntLogin();
        waitFor(1);
        assertEquals(List.of("login 0"), got);
        assertEquals("u42", sdk.getPropStr("UIN"));
        // The body starts after the path and the space that setUp put in front of it.
        JSONObject sent = new JSONObject(requests.get(0).substring("/get_sdkuid ".length()));
        assertEquals("local", sent.getString("login_channel"));
        assertEquals(sdk.getUdid(), sent.getString("sessionid"));
        assertTrue(sdk.hasLogin());
    }

    @Test
    public void logoutEndsTheSession() {
        sdk.setLoginListener(code -> got.add("login " + code), 1);
        sdk.setLogoutListener(code -> got.add("logout " + code), 1);
        sdk.ntLogin();
        waitFor(1);
        assertEquals(sdk.getUdid(), sdk.getPropStr("UIN"));
        sdk.ntLogout();
        waitFor(2);
        assertEquals(List.of("login 0", "logout 0"), got);
        assertFalse(sdk.hasLogin());
        assertNull(sdk.getPropStr("UIN"));
    }

    @Test
    public void anOrderIsCreatedOnTheServerAndChecksUnpaidUnlessPaid() {
        sdk.ntCheckOrder(new OrderInfo("gem"));
        waitFor(1);
        // Status 3 with reason unpaid: SN1 is the number the server gave this first order, and
        // nothing paid it.
        assertEquals(List.of("check SN1 3 unpaid"), got);
        assertTrue(requests.get(0), requests.get(0).startsWith("/createorder ") && requests.get(0).contains("bid=gem"));

        // SN2 is paid before it exists: the next createorder request is the server's second, so it
        // is answered SN2 and then checks with status 2 and no error reason.
        LocalChannel.pay("SN2");
        sdk.ntCheckOrder(new OrderInfo("gem"));
        waitFor(2);
        assertEquals("check SN2 2 null", got.get(1));
    }

    @Test
    public void consumeReachesTheOrdersChannel() {
        OrderInfo order = new OrderInfo("gem");
        order.setOrderId("SN9");
        sdk.ntConsume(order);
        waitFor(1);
        assertEquals(List.of("consume SN9"), got);
    }

    @Test
    public void shareGoesToTheChannelThatTakesIt() {
        sdk.setShareListener(ok -> got.add("share " + ok), 1);
        sdk.ntShare(new ShareInfo());
        waitFor(1);
        assertEquals(List.of("share false"), got);
    }

    @Test
    public void extendFuncReachesTheModuleItNamesAndItsAnswerTheGame() throws Exception {
        sdk.setExtendFuncListener(got::add, 1);
        sdk.ntExtendFunc("{\"methodId\":\"initSdk\",\"channel\":\"iron_source\",\"appKey\":\"k\"}");
        waitFor(1);
        JSONObject answer = new JSONObject(got.get(0));
        assertEquals("iron_source", answer.getString("channel"));
        // the key iron_source_data ships started IronSource with the game
        assertEquals("sdk init already", answer.getString("message"));
        // Exactly one answer: initSdk must not be reported twice.
        assertEquals(1, got.size());
    }

    @Test
    public void drpfChecksItsJson() {
        // Return codes: 0 with project, source and type, 3 when type is missing, 5 when the text
        // is not JSON.
        assertEquals(0, sdk.DRPF("{\"project\":\"frxy\",\"source\":\"game\",\"type\":\"login\"}"));
        assertEquals(3, sdk.DRPF("{\"project\":\"frxy\",\"source\":\"game\"}"));
        assertEquals(5, sdk.DRPF("not json"));
    }

    @Test
    public void callsThatOnlyForwardReachTheirHooks() {
        sdk.ntGetAnnouncementInfo();
        sdk.ntTrackCustomEvent("level_up", "{}");
        sdk.ntMoreGame();
        sdk.ntUpLoadUserInfo();
        // No assertions: the test passes as long as none of the four calls nor the idle step
        // throws.
        GameHost.idleUntil(() -> true);
    }
}
