package com.netease.ntunisdk.base.utils;

/** Takes what NetUtil.wgetIncludeNewLine fetched: the text, or null when the fetch failed. */
public interface WgetDoneCallback {
    /**
     * Called on the fetching thread, not the main thread. Every line of result ends in "\n".
     */
    void ProcessResult(String result);
}
