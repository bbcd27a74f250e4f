package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.math.BigInteger;
import java.security.MessageDigest;

final class FeatureFileCallback implements WgetDoneCallback {
    private SdkBase base;
    private String md5;
    private boolean md5CheckStatus;
    private RealNameUpdate.RealNameUpdateListener listener;
    FeatureFileCallback(SdkBase sdkBase, String md5, boolean md5CheckStatus,
            RealNameUpdate.RealNameUpdateListener listener) {
        this.base = sdkBase;
        this.md5 = md5;
        this.md5CheckStatus = md5CheckStatus;
        this.listener = listener;
    }

    /**
     * Takes the feature file only when its md5 matches the one fetched before it; the realname
     * check hands it to its listener, the features go to FeatureUpdater. A missing or mismatched
     * file falls back to the saved features, as an empty md5 does.
     */
    public final void ProcessResult(String result) {
        UniSdkUtils.d("UniSDK FeatureUpdate", "feature file result:" + result);
        // md5 must not be null. It is trimmed and compared without case against the hex MD5 of the
        // result's UTF-8 bytes, so " AB12…" matches "ab12…". An empty result is never taken.
        if (!TextUtils.isEmpty(result) && md5.trim().equalsIgnoreCase(md5Hex(result))) {
            if (listener != null) {
                listener.onUpdate(result);
            } else {
                FeatureUpdater.update(base, result);
            }
        } else {
            UniSdkUtils.e("UniSDK FeatureUpdate", "feature file missing or md5 mismatch");
            // When md5CheckStatus is true, a bad file applies nothing, the saved features are not
            // loaded here, and the listener is not told.
            if (!md5CheckStatus) {
                FeatureUpdater.useLocal(base);
            }
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x restores leading zeros that BigInteger drops: a digest starting with byte 0x0f
            // would otherwise print 31 digits and never match.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
