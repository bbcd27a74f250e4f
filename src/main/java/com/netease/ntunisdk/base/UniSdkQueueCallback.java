package com.netease.ntunisdk.base;

import com.netease.ntunisdk.base.utils.HTTPCallback;

final class UniSdkQueueCallback implements HTTPCallback {
    final SdkBase base;
    UniSdkQueueCallback(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    /**
     * The "UniSDK" queue's own callback: detect, device-info and JF log items carry none of their
     * own, and their answers only need logging.
     */
    public final boolean processResult(String result, String transParam) {
        // The answer is only logged, and only while DEBUG_LOG is on, because d checks it.
        UniSdkUtils.d("UniSDK Base", base.getChannel() + " queue done, transParam=" + transParam + ", result=" + result);
        return false;
    }
}
