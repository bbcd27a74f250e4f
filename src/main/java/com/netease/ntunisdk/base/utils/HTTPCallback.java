package com.netease.ntunisdk.base.utils;

/**
 * Takes the answer of a queued HTTP request: the body, or null when the request failed, and the
 * item's transParam. It goes into a queue item's callback like any OnHttpQueueListener.
 */
public interface HTTPCallback extends HTTPQueue.OnHttpQueueListener {
    boolean processResult(String result, String transParam);

    default void httpDone(int httpCode, String response, String transParam, String url, int err) {
        // Any nonzero err, whether a non-2xx status or no answer at all, reaches processResult as
        // a null result.
        processResult(0 == err ? response : null, transParam);
    }
}
