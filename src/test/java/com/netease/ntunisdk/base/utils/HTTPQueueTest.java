/*
 * Tests HTTPQueue against a local server. serve starts a server that answers every request with
 * one status code, counting hits and keeping the last body. send queues an item on the "test"
 * queue and waits for its callback. One test checks that a failing request is retried leftRetry
 * times and reported once; the other checks that an RSA key makes the body arrive as Base64 of
 * RSA-encrypted blocks.
 */
package com.netease.ntunisdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class HTTPQueueTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile byte[] received;

    private String serve(int code) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            received = ex.getRequestBody().readAllBytes();
            // Length 2 matches the "ok" written next.
            ex.sendResponseHeaders(code, 2);
            ex.getResponseBody().write("ok".getBytes());
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/q";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private int[] send(HTTPQueue.QueueItem item) throws Exception {
        // The slots hold the callback's error, its status code and how many times it ran; -2 means
        // no error was ever reported.
        int[] done = {-2, 0, 0};
        CountDownLatch latch = new CountDownLatch(1);
        item.callback = (code, resp, trans, url, err) -> {
            done[0] = err;
            done[1] = code;
            done[2]++;
            latch.countDown();
        };
        HTTPQueue.getInstance("test").addItem(item);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Waits a little past the first callback so that a second call would still be counted in
        // done[2].
        Thread.sleep(100);
        return done;
    }

    @Test
    public void failingRequestIsRetriedAsLeftRetrySaysThenReported() throws Exception {
        // Static, so the short retry delay stays set for the tests that run after this one.
        HTTPQueue.RETRY_MS = 10;
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = serve(500);
        item.leftRetry = 2;
        item.setBody("{}");
        int[] done = send(item);
        // One first attempt plus the two retries that leftRetry allowed.
        assertEquals(3, hits.get());
        assertEquals(500, done[0]);
        assertEquals(500, done[1]);
        assertEquals(1, done[2]);
    }

    @Test
    public void bodyTravelsEncryptedWithTheRsaKeyBlockByBlock() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // The body is 10 + 300 + 2 = 312 bytes of UTF-8. With a 1024-bit key each PKCS#1 block
        // holds at most 117 bytes of plaintext, so the body needs 3 blocks of 128 bytes.
        String body = "{\"order\":\"" + "x".repeat(300) + "\"}";
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = serve(200);
        item.keyRSA = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        item.setBody(body);
        assertEquals(0, send(item)[0]);

        // The server got Base64 text of the joined cipher blocks, which are decrypted 128 bytes at
        // a time and appended in order.
        byte[] sealed = Base64.getDecoder().decode(received);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < sealed.length; i += 128) {
            plain.write(cipher.doFinal(sealed, i, 128));
        }
        assertEquals(3 * 128, sealed.length);
        assertEquals(body, plain.toString("UTF-8"));
    }
}
