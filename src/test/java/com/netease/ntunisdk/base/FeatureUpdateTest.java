/*
 * Checks FeatureUpdateCallback against a local HTTP server that serves whatever the files map
 * holds for a path. fetch hands the callback an md5 line as if it had just been fetched, then
 * waits for the download threads named "wget" to end, so the assertions see the finished result.
 * The second test checks that SdkBase reports an exit view that fails to open to its exit
 * listener, once the main looper has run.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The feature file is taken only against its md5, and the exit view that can't open is reported. */
@RunWith(RobolectricTestRunner.class)
public class FeatureUpdateTest {
    private HttpServer server;
    /**
     * Maps a request path to its body. It is read on the server's threads, hence the concurrent
     * map.
     */
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private TestChannel base;
    private String url;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] out = files.getOrDefault(ex.getRequestURI().getPath(), "").getBytes("UTF-8");
            // An unknown path answers 200 with an empty body; a length of -1 tells HttpServer that
            // no body follows.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.json";
        base = new TestChannel(Robolectric.buildActivity(Activity.class).setup().get(), "main", 0);
        // The code under test reaches the SDK through SdkMgr.inst, so base is installed there.
        SdkMgr.inst = base;
        // Turns off detection and client logging, so nothing is sent anywhere but the local
        // server.
        base.setPropInt("NOT_ENABLE_DETECT", 1);
        base.setPropInt("UNISDK_LOG_STATUS", 0);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static String md5(String s) throws Exception {
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 hex digits,
        // so a digest that starts with zero bytes still matches.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** Hands the md5 on as its fetch would, and waits for NetUtil's "wget" threads to end. */
    private void fetch(String md5, boolean check, RealNameUpdate.RealNameUpdateListener l) throws Exception {
        // The trailing newline mirrors a fetched body.
        new FeatureUpdateCallback(base, url, check, l).ProcessResult(md5 + "\n");
        // Polls at most 500 times, 10 ms apart (about five seconds), and carries on even if a
        // thread is still running.
        for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> "wget".equals(t.getName()) && t.isAlive()); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void featureFileIsTakenOnlyWhenItsMd5MatchesElseTheSavedOneIsUsed() throws Exception {
        String good = "{\"FEATURE_A\":\"1\"}\n";
        files.put("/f.json", good);
        fetch(md5(good), false, null);
        assertTrue(base.hasFeature("FEATURE_A"));

        // a changed file under the old md5 is refused; the features saved above come back
        files.put("/f.json", "{\"FEATURE_A\":\"0\",\"FEATURE_B\":\"1\"}\n");
        // Clearing FEATURE_A here shows that it is the refused fetch that restores it.
        base.setPropStr("FEATURE_A", "0");
        fetch(md5(good), false, null);
        assertTrue(base.hasFeature("FEATURE_A"));
        assertFalse(base.hasFeature("FEATURE_B"));

        // the realname check hands a matching file to its listener and leaves the features alone
        List<String> rules = new CopyOnWriteArrayList<>();
        String rulesFile = "{\"R\":\"2\"}\n";
        files.put("/f.json", rulesFile);
        fetch(md5(rulesFile), true, rules::add);
        assertEquals(List.of(rulesFile), rules);
        // R stays unset, so check mode leaves the props alone.
        assertEquals(null, base.getPropStr("R"));
    }

    @Test
    public void exitViewThatCannotOpenIsReportedToTheExitListener() {
        List<String> got = new ArrayList<>();
        base.setExitListener(new OnExitListener() {
            public void exitApp() { got.add("exit"); }
            public void onOpenExitViewFailed() { got.add("failed"); }
        }, 1);
        base.setFeature("FEATURE_EXIT_VIEW", true);
        base.ntOpenExitView();
        // The failure report arrives only after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed"), got);
    }
}
