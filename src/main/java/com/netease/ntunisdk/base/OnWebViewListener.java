package com.netease.ntunisdk.base;

/** Told when the web view that ntOpenWebView opened is closed. */
public interface OnWebViewListener {
    void onWebViewClose(String url);
}
