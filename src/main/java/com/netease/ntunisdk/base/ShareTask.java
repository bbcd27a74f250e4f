/*
 * Dispatches a share to one SdkBase instance. Each registered instance is first asked through
 * specialShareChannel whether it claims the share. If none does, ngshare takes the listed platform
 * codes, then ngshare_compat takes any share, and the base instance is the last resort.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import java.util.Iterator;

final class ShareTask implements Runnable {
    final ShareInfo shareInfo;
    final SdkBase base;
    ShareTask(SdkBase sdkBase, ShareInfo shareInfo) {
        this.base = sdkBase;
        this.shareInfo = shareInfo;
    }

    public final void run() {
        String shareChannel = "";

        SdkBase sdkBase;
        Iterator<String> iter = base.sdkInstMap.keySet().iterator();
        // Stops at the first instance that returns a non-empty channel name, and that name selects
        // the instance that shares; an empty map leaves the name empty.
        do {
            if (!iter.hasNext())
                break;
            shareChannel = iter.next();
            sdkBase = base.sdkInstMap.get(shareChannel);
            shareChannel = sdkBase.specialShareChannel(shareInfo);
        } while(TextUtils.isEmpty(shareChannel));

        if(!TextUtils.isEmpty(shareChannel)) {
            base.sdkInstMap.get(shareChannel).share(shareInfo);
        } else {
            int intShareChannel = shareInfo.getShareChannel();
            UniSdkUtils.d("UniSDK Base", "ntShare platform:" + intShareChannel);

            // Only the nine listed platform codes go to ngshare; other codes skip to the next
            // branch even when ngshare exists.
            if (!base.sdkInstMap.isEmpty() && base.sdkInstMap.containsKey("ngshare")
                    && (100 == intShareChannel || 117 == intShareChannel || 105 == intShareChannel || 106 == intShareChannel
                            || 101 == intShareChannel || 102 == intShareChannel || 118 == intShareChannel || 103 == intShareChannel
                            || 104 == intShareChannel)) {

                UniSdkUtils.d("UniSDK Base", "call ngshare");
                base.sdkInstMap.get("ngshare").share(shareInfo);
            } else if(!base.sdkInstMap.isEmpty() && base.sdkInstMap.containsKey("ngshare_compat")) {
                base.sdkInstMap.get("ngshare_compat").share(shareInfo);
            } else {
                base.share(shareInfo);
            }
        }
    }
}
