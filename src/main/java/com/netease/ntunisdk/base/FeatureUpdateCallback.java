package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

final class FeatureMd5Callback implements WgetDoneCallback {
    private String url;
    private boolean md5CheckStatus;
    private SdkBase base;
    public FeatureMd5Callback(SdkBase sdkBase, String url, boolean md5CheckStatus) {
        this.base = sdkBase;
        this.url = url;
        this.md5CheckStatus = md5CheckStatus;
    }

    /**
     * An empty md5 result skips the feature download; the fallback call runs only when
     * md5CheckStatus is false.
     */
    public final void ProcessResult(String result) {
        UniSdkUtils.d("UniSDK FeatureUpdate", "features md5 api result:" + result);
        if (!TextUtils.isEmpty(result)) {
            UniSdkUtils.d("UniSDK FeatureUpdate", "feature url:" + url);
            // The md5 result and check flag are passed on so the downloaded file can be checked
            // against it.
            NetUtil.wgetIncludeNewLine(url, new FeatureFileCallback(base, result, md5CheckStatus));
        } else if(!md5CheckStatus) {
        	FeatureUpdater.access$6100(base);
        }
    }
}
