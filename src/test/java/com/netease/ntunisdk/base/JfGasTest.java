/*
 * Exercises SdkBase's signed HTTP requests against a local server, with every JF and GAS URL prop
 * pointed at it. The server records, per path, the request body and the X-Client-Sign header. It
 * answers from the answers map, or with 500 when no answer is set. Each test triggers a request
 * through a public SDK call, then await runs the main looper until the callback's effect appears;
 * hmac recomputes the signature the client must send.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The requests the UniSDK base sends through its HTTP queues, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class JfGasTest {
    private HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Maps a path to {body, X-Client-Sign}; a later request to the same path replaces the earlier
     * entry.
     */
    private final Map<String, String[]> got = new ConcurrentHashMap<>();
    private TestChannel base;
    private String url;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            got.put(path, new String[]{new String(ex.getRequestBody().readAllBytes(), "UTF-8"),
                    ex.getRequestHeaders().getFirst("X-Client-Sign")});
            String answer = answers.getOrDefault(path, "");
            byte[] out = answer.getBytes("UTF-8");
            // No answer means status 500 and no body, which the failed create-order test relies
            // on.
            ex.sendResponseHeaders(answer.isEmpty() ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The channel name "test" is the key that the product's sdkpids map uses in the
        // create-order test.
        base = new TestChannel(Robolectric.buildActivity(Activity.class).setup().get(), "test", 0);
        SdkMgr.inst = base;
        base.setPropStr("NOT_ENABLE_DETECT", "1");
        base.setPropStr("JF_CLIENT_LOG_URL", url + "log");
        base.setPropStr("JF_GAMEID", "g1");
        // This is the same key that hmac uses, so the recomputed signature must equal the header.
        base.setPropStr("JF_LOG_KEY", "key");
        base.setPropStr("UNISDK_JF_GAS3_URL", url);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of main-looper work with a 10 ms sleep after each (about five
        // seconds); the final assert then fails if done never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String hmac(String src) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key".getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // Lowercase hex with two digits per byte, so the byte 0x0a gives "0a".
        for (byte b : mac.doFinal(src.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void queuedPostReachesServerSignedAndItsAnswerReachesTheCallback() throws Exception {
        answers.put("/get_sdkuid", "{\"code\":200,\"sdkuid\":\"u7\",\"gas_token\":\"tok\"}");
        // With this prop set, loginDone asks /get_sdkuid for the uid, which comes back as UIN.
        base.setPropStr("UNISDK_JF_GET_SDKUID", "1");
        base.loginDone(0);
        await(() -> "u7".equals(base.getPropStr("UIN")));

        String[] req = got.get("/get_sdkuid");
        assertTrue(req[0], req[0].contains("\"gameid\":\"g1\""));
        // The signed string is the method, the path and the raw body joined with no separator, as
        // in "POST/get_sdkuid{...}".
        assertEquals(hmac("POST/get_sdkuid" + req[0]), req[1]);
        assertEquals("tok", base.getPropStr("UNISDK_JF_GAS_TOKEN"));
    }

    @Test
    public void createOrderAnswerSetsTheOrderFieldsAndHandsItToTheChannel() throws Exception {
        answers.put("/query_product", "{\"products\":{\"p1\":{\"name\":\"Gem\",\"price\":6,\"sdkpids\":{\"test\":\"test.gem\"}}}}");
        answers.put("/createorder", "{\"code\":200,\"sn\":\"SN9\",\"data\":{\"etc\":\"E1\",\"sdkOrderId\":\"S1\",\"signature\":\"sig\"}}");
        OrderInfo info = new OrderInfo("test.gem");
        base.setFeature("UNISDK_JF_GAS3", true);
        // The order names the channel's product id test.gem, and the query_product answer maps it
        // back to p1, which the test expects to be sent as bid.
        base.ntCheckOrder(info);
        await(() -> !base.checked.isEmpty());

        // checked is TestChannel's record of the orders handed to the channel.
        assertEquals(java.util.List.of(info), base.checked);
        assertEquals("SN9", info.getOrderId());
        assertEquals("S1", info.getSdkOrderId());
        assertEquals("E1", info.getOrderEtc());
        assertEquals("sig", info.getSignature());
        String[] req = got.get("/createorder");
        assertTrue(req[0], req[0].contains("\"bid\":\"p1\""));
        assertEquals(hmac("POST/createorder" + req[0]), req[1]);
    }

    @Test
    public void failedCreateOrderReachesCheckOrderDone() throws Exception {
        OrderInfo[] done = new OrderInfo[1];
        base.setOrderListener(new OnOrderCheckListener() {
            public void orderCheckDone(OrderInfo o) { done[0] = o; }
            public void orderConsumeDone(OrderInfo o) {}
        }, 1);
        // No answer is set for /createorder, so the server replies 500.
        base.setPropStr("UNISDK_CREATEORDER_URL", url + "createorder");
        OrderInfo info = new OrderInfo("p2");
        SdkBase.createOrder(base, info);
        await(() -> done[0] != null);

        assertEquals(info, done[0]);
        // The test expects a failed request to leave status 3 and the reason "create order fail"
        // on the order.
        assertEquals(3, info.getOrderStatus());
        assertEquals("create order fail", info.getOrderErrReason());
        // This path posts a form body (bid=p2), unlike the JSON body of the GAS3 order.
        assertTrue(got.get("/createorder")[0].contains("bid=p2"));
    }
}
