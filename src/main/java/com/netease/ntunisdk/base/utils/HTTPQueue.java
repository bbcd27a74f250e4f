/*
 * getInstance keeps one queue per name for the life of the process. addItem either starts a thread
 * for an asynchronous item or appends the item to a list that one daemon worker drains in order.
 * send alternates request and waitForResend until it gets a 2xx, runs out of retries or finds the
 * queue closed, then reports the status as err. The queue's monitor guards items, worker, closed
 * and resend, and every waiter re-checks its condition after notifyAll.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Named queues that send their items over HTTP. Synchronous items go one after another on the
 * queue's own thread, the others each on a thread of their own. A failed item is sent again,
 * after RETRY_MS or at the next checkResend(), as long as its leftRetry allows; then the answer
 * goes to the item's callback, or to the queue's when the item has none.
 */
public class HTTPQueue {
    public interface OnHttpQueueListener {
        /** err is 0 when the server answered 2xx, its HTTP code otherwise, -1 with no answer. */
        void httpDone(int httpCode, String response, String transParam, String url, int err);
    }

    public static class QueueItem {
        public String method = "GET";
        public String url;
        public boolean bSync = true;
        /**
         * send lowers this after each failed attempt, so the default of 3 allows up to four
         * attempts: at 3, 2, 1 and 0.
         */
        public int leftRetry = 3;
        /** The server's RSA public key: when set, the body travels RSA-encrypted with it. */
        public String keyRSA;
        public String transParam;
        public OnHttpQueueListener callback;
        String body = "";
        String contentType = "application/json; charset=utf-8";
        Map<String, String> headers = new HashMap<String, String>();

        public void setBody(String body) {
            this.body = body == null ? "" : body;
        }

        /** Form-encodes the pairs. */
        public void setBody(Map<String, String> pairs) {
            // Example: a=1 and b="x y" give "a=1&b=x+y" in the map's iteration order, and a null
            // value becomes empty; the content type switches to form and stays that way after a
            // later setBody(String).
            StringBuilder sb = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : pairs.entrySet()) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            body = sb.toString();
            contentType = "application/x-www-form-urlencoded";
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
        }
    }

    static long RETRY_MS = 3000;
    private static final Map<String, HTTPQueue> queues = new HashMap<String, HTTPQueue>();

    private final String name;
    private final LinkedList<QueueItem> items = new LinkedList<QueueItem>();
    private HTTPCallback callback;
    private Thread worker;
    private boolean closed;
    /**
     * Set by checkResend and cleared at the start of each waitForResend, so only a call made
     * during a wait shortens it.
     */
    private boolean resend;

    private HTTPQueue(String name) {
        this.name = name;
    }

    public static synchronized HTTPQueue getInstance(String name) {
        HTTPQueue q = queues.get(name);
        if (q == null) {
            q = new HTTPQueue(name);
            queues.put(name, q);
        }
        return q;
    }

    public static QueueItem NewQueueItem() {
        return new QueueItem();
    }

    /** callback takes the answers of the items that have no callback of their own. */
    public synchronized void init(Context ctx, HTTPCallback callback) {
        this.callback = callback;
    }

    public synchronized void addItem(final QueueItem item) {
        closed = false;
        // Asynchronous items never enter items, so close cannot drop them, though it still stops
        // their retries through closed.
        if (!item.bSync) {
            new Thread(new Runnable() {
                public void run() {
                    send(item);
                }
            }, "HTTPQueue-" + name).start();
            return;
        }
        items.add(item);
        // The worker is started once and then waits for items; as a daemon thread it does not keep
        // the process alive.
        if (worker == null) {
            worker = new Thread(new Runnable() {
                public void run() {
                    work();
                }
            }, "HTTPQueue-" + name);
            worker.setDaemon(true);
            worker.start();
        }
        notifyAll();
    }

    /** Items waiting to be sent again are sent now. */
    public synchronized void checkResend() {
        resend = true;
        notifyAll();
    }

    /** Drops the items not sent yet and stops retrying. */
    public synchronized void close() {
        // Items already taken by a thread keep going: their current request finishes, the retry
        // wait returns false, and the last result is reported.
        closed = true;
        items.clear();
        notifyAll();
    }

    private void work() {
        while (true) {
            QueueItem item;
            // Only taking the item holds the lock; send runs outside it, so addItem, close and
            // checkResend are not blocked by network calls.
            synchronized (this) {
                while (items.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // On interrupt the worker ends and clears the field, so the next addItem
                        // starts a new one.
                        worker = null;
                        return;
                    }
                }
                item = items.poll();
            }
            send(item);
        }
    }

    private void send(QueueItem item) {
        int[] code = new int[1];
        String resp;
        while (true) {
            resp = request(item, code);
            // Stops on a 2xx, when leftRetry is 0, or when the queue closed or the thread was
            // interrupted during the wait.
            if ((code[0] >= 200 && code[0] < 300) || item.leftRetry <= 0 || !waitForResend()) {
                break;
            }
            item.leftRetry--;
            UniSdkUtils.d("UniSDK HTTPQueue", name + " resend " + item.url + ", leftRetry=" + item.leftRetry);
        }
        // Examples: 204 gives err 0, 503 gives 503, and a request that got no answer (code 0)
        // gives -1.
        int err = (code[0] >= 200 && code[0] < 300) ? 0 : (code[0] > 0 ? code[0] : -1);
        // The item's own callback wins; with neither set, the answer is dropped.
        OnHttpQueueListener l = item.callback != null ? item.callback : callback;
        if (l != null) {
            l.httpDone(code[0], resp, item.transParam, item.url, err);
        }
    }

    /** Waits RETRY_MS or until checkResend(); false when the queue was closed. */
    private synchronized boolean waitForResend() {
        // The deadline is fixed once, so waking early for another reason does not stretch the
        // total wait past RETRY_MS.
        long end = System.currentTimeMillis() + RETRY_MS;
        long now;
        resend = false;
        while (!resend && !closed && (now = System.currentTimeMillis()) < end) {
            try {
                wait(end - now);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return !closed;
    }

    private static String request(QueueItem item, int[] code) {
        // This stays 0 when no response arrives; any exception is logged and gives a null body
        // instead of propagating.
        code[0] = 0;
        HttpURLConnection conn = null;
        try {
            String body = item.body;
            String type = item.contentType;
            // Encryption applies only to a non-empty body with a key set, and the type sent
            // becomes text/plain.
            if (!TextUtils.isEmpty(item.keyRSA) && body.length() > 0) {
                body = Crypto.rsaEncrypt(body, item.keyRSA);
                type = "text/plain";
            }
            boolean get = "GET".equalsIgnoreCase(item.method);
            String url = item.url;
            if (get && body.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + body;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(item.method.toUpperCase());
            for (Map.Entry<String, String> h : item.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Only non-GET requests write a body; the Content-Type set here replaces any given in
            // headers.
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            code[0] = conn.getResponseCode();
            // Codes from 400 up read the error stream, which HttpURLConnection may return as null,
            // giving a null body.
            InputStream in = code[0] < 400 ? conn.getInputStream() : conn.getErrorStream();
            return in == null ? null : readAll(in);
        } catch (Exception e) {
            UniSdkUtils.w("UniSDK HTTPQueue", item.url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decodes the whole body as UTF-8, whatever charset the server declared.
        return out.toString("UTF-8");
    }
}
