/*
 * Drives ntShowCompactView on a TestChannel and reads the agreement dialog through ShadowDialog. A
 * local server serves a sixty-clause agreement at /text and the version JSON at /latest.json. The
 * JSON is built from the latest field at each request, so a test can change what the next fetch
 * sees. show waits until either a new dialog is showing or the protocol finish listener has been
 * called, and returns null in the second case. The listener's codes collect in codes: 1 after
 * accept, 2 after reject, and 0 after confirm or when nothing needs an answer.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.ntunisdk.base.protocol.view.ProtocolContentView;
import com.netease.frxyna.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The user agreement as the game shows it: ntShowCompactView on the running SdkBase. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private HttpServer server;
    /**
     * volatile because the server thread reads it while the test thread may replace it.
     */
    private volatile String latest;
    private TestChannel base;
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder text = new StringBuilder();
        // Sixty clauses make the text long enough to need more than one page.
        for (int i = 1; i <= 60; i++) {
            text.append("<p>Clause ").append(i).append(": the player keeps to the rules of the game.</p>");
        }
        serve("/text", text.toString());
        // The JSON holds the Id, the VersionId and the full-text URL, plus the i18n texts for the
        // dialog's title and buttons.
        latest = "{\"Id\": 3, \"VersionId\": {\"Id\": 7}, \"FullTextHttpsUrl\": \"" + url("/text") + "\","
            + " \"i18n\": {\"unisdk_protocol_title\": \"Terms\", \"unisdk_protocol_confirm\": \"Fine\","
            + " \"unisdk_protocol_accept\": \"Yes\", \"unisdk_protocol_reject\": \"No\"}}";
        // null makes this context serve latest as it stands at the moment of each request.
        serve("/latest.json", null);
        server.start();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        base = new TestChannel(activity, "main", 0);
        SdkMgr.inst = base;
        base.setPropStr("COMPACT_URL", url("/latest.json"));
        base.setPropStr("UIN", "u1");
        // Each protocol finish code is appended to codes.
        base.setOnProtocolFinishListener(codes::add, 1);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves body, or the current `latest` when body is null. */
    private void serve(String path, String body) {
        server.createContext(path, ex -> {
            // body is fixed when the context is created, while latest is read anew for each
            // request.
            byte[] b = (body != null ? body : latest).getBytes(StandardCharsets.UTF_8);
            // The length is known in advance, so a fixed length is sent, and try-with-resources
            // closes the stream to end the exchange.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
    }

    /** Shows the agreement and waits for the dialog, or (null) for protocolFinish when none shows. */
    private Dialog show(boolean compact) throws InterruptedException {
        // Remembering the previous dialog keeps an older one from being taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        int answered = codes.size();
        base.ntShowCompactView(compact);
        // Up to 500 rounds of 20 ms (about ten seconds) before giving up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != before && d.isShowing()) {
                return d;
            }
            if (codes.size() > answered) {
                return null;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("neither a dialog nor protocolFinish");
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String page(Dialog d) {
        // The layout of ProtocolContentView holds only the text of the current page.
        return ((ProtocolContentView) d.findViewById(R.id.unisdk_protocol_tv)).getLayout().getText().toString();
    }

    private static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        // A 50 ms drag from x 100 to 100 + dx at y 50. The tests show that a positive dx pages
        // back and a negative dx pages forward.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
    }

    @Test
    public void firstShowFetchesTheAgreementAndPagesThroughIt() throws Exception {
        Dialog d = show(false);
        assertEquals("Terms", text(d, R.id.unisdk_protocol_title_tv));
        assertEquals("Yes", text(d, R.id.unisdk_protocol_accept_btn));
        assertEquals(View.GONE, d.findViewById(R.id.unisdk_protocol_confirm_ll).getVisibility());
        // USER_COMPACT_OPEN is 1 while the agreement is open and unanswered, and 0 after accept.
        assertEquals(1, base.getPropInt("USER_COMPACT_OPEN", 0));
        String first = page(d);
        assertTrue(first, first.startsWith("Clause 1:"));
        String pages = text(d, R.id.unisdk_protocol_page_tv);
        // Starting with "1/" but not being "1/1" proves that the text spans more than one page.
        assertTrue(pages, pages.startsWith("1/") && !pages.equals("1/1"));
        // On the first page the left button is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.unisdk_protocol_left_btn).getVisibility());

        d.findViewById(R.id.unisdk_protocol_right_btn).performClick();
        assertTrue(text(d, R.id.unisdk_protocol_page_tv).startsWith("2/"));
        String second = page(d);
        assertNotSame(first, second);
        assertFalse(second.contains("Clause 1:"));

        View content = d.findViewById(R.id.unisdk_protocol_tv);
        swipe(content, 200);
        assertEquals(first, page(d));
        assertTrue(text(d, R.id.unisdk_protocol_page_tv).startsWith("1/"));
        swipe(content, -200);
        assertEquals(second, page(d));
        d.findViewById(R.id.unisdk_protocol_left_btn).performClick();
        assertEquals(first, page(d));
    }

    @Test
    public void acceptIsRecordedForTheUidSoTheNextShowShowsNothing() throws Exception {
        Dialog d = show(false);
        d.findViewById(R.id.unisdk_protocol_accept_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), codes);
        assertFalse(d.isShowing());
        // The default of 1 makes sure the prop was really set to 0.
        assertEquals(0, base.getPropInt("USER_COMPACT_OPEN", 1));

        // The same UIN has already accepted this version, so no dialog shows and finish comes with
        // 0.
        assertEquals(null, show(false));
        assertEquals(List.of(1, 0), codes);

        // the game asking to see it again gets it with confirm alone, its texts kept for this
        // version when the server sends none
        latest = latest.substring(0, latest.indexOf(", \"i18n\"")) + "}";
        Dialog again = show(true);
        assertEquals("Terms", text(again, R.id.unisdk_protocol_title_tv));
        assertEquals(View.VISIBLE, again.findViewById(R.id.unisdk_protocol_confirm_btn).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.unisdk_protocol_accept_ll).getVisibility());
        again.findViewById(R.id.unisdk_protocol_confirm_btn).performClick();
        assertEquals(List.of(1, 0, 0), codes);
    }

    @Test
    public void rejectReachesTheGameAndEndsTheProcess() throws Exception {
        Dialog d = show(false);
        d.findViewById(R.id.unisdk_protocol_reject_btn).performClick();
        assertEquals(List.of(2), codes);
        assertFalse(d.isShowing());
        // Reject kills the app's own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void withTheServerDownTheShippedAgreementIsShown() throws Exception {
        // With the server stopped, the fetch fails and the bundled text and button labels are
        // used.
        server.stop(0);
        Dialog d = show(false);
        assertTrue(page(d), page(d).startsWith("User Agreement"));
        assertEquals("Accept", text(d, R.id.unisdk_protocol_accept_btn));
    }
}
