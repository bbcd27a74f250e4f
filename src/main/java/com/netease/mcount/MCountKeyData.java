/*
 * Wraps an app key and secret as a CharSequence whose characters, length and subsequences come
 * from the app key alone, while toString returns the combined key from Logger.keyOf. Creating one
 * also writes platform and productId into that key's ConfigManager entry.
 */
package com.netease.mcount;

import com.netease.mcount.util.Logger;

public class MCountKeyData implements CharSequence {

    public MCountKeyData(String appKey, String appSecret, String platform, String productId) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        ConfigManager.forKey(appKey, appSecret).platform = platform;
        ConfigManager.forKey(appKey, appSecret).productId = productId;
    }

    private String appKey;
    private String appSecret;

    @Override
    public char charAt(int index) {
        return this.appKey.charAt(index);
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public int length() {
        return appKey.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return appKey.subSequence(start, end);
    }

    @Override
    public String toString() {
        return Logger.keyOf(appKey, appSecret);
    }
}
