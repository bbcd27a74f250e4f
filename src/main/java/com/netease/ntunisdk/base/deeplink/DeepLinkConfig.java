package com.netease.ntunisdk.base.deeplink;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Config that a deep link carries: the query parameters of the VIEW intent that opened the app,
 * e.g. frxy://open?APP_CHANNEL=abc. SdkBase puts them over the config files' values.
 */
public class DeepLinkConfig {
    private static final Map<String, String> config = new HashMap<String, String>();

    /** Takes the parameters of intent's link, when it is a deep link. */
    public static synchronized void onIntent(Intent intent) {
        Uri link = intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) ? null : intent.getData();
        // Opaque links such as mailto:x have no query, and getQueryParameterNames throws on them.
        if (link == null || link.isOpaque()) return;
        for (String name : link.getQueryParameterNames()) {
            // Later links add or overwrite keys and never remove any. A name repeated in one link
            // keeps its first value.
            config.put(name, link.getQueryParameter(name));
        }
    }

    public static synchronized Map<String, String> getConfig() {
        // Returns a copy, so callers never change the shared map or see onIntent mid-update.
        return new HashMap<String, String>(config);
    }
}
