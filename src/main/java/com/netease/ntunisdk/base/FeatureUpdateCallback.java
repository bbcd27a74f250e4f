/*
 * Receives the reply of a features MD5 request. When the reply is non-empty, it downloads the
 * feature file from url and hands the MD5 reply to FeatureFileCallback for the check.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

final class FeatureUpdateCallback implements WgetDoneCallback {
    private String url;
    private boolean md5CheckStatus;
    private SdkBase base;
    private RealNameUpdate.RealNameUpdateListener listener;
    public FeatureUpdateCallback(SdkBase sdkBase, String url, boolean md5CheckStatus,
            RealNameUpdate.RealNameUpdateListener listener) {
        this.base = sdkBase;
        this.url = url;
        this.md5CheckStatus = md5CheckStatus;
        this.listener = listener;
    }

    public final void ProcessResult(String result) {
        UniSdkUtils.d("UniSDK FeatureUpdate", "features md5 api result:" + result);
        if (!TextUtils.isEmpty(result)) {
            UniSdkUtils.d("UniSDK FeatureUpdate", "feature url:" + url);
            NetUtil.wgetIncludeNewLine(url, new FeatureFileCallback(base, result, md5CheckStatus, listener));
        } else if(!md5CheckStatus) {
        	FeatureUpdater.useLocal(base);
        }
    }
}
