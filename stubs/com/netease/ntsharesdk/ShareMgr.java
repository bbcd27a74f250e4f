/*
 * Stand-in for the share SDK (a social sign-in service, not rebuilt): a platform is set up once
 * updateApi gives it its key; a share to it ends with result 0, to any other with 1 and a message.
 */
package com.netease.ntsharesdk;

import java.util.HashMap;
import java.util.Map;

public class ShareMgr {
    private static final ShareMgr inst = new ShareMgr();

    private final Map<String, String> keys = new HashMap<String, String>();
    private OnShareEndListener listener;

    public static ShareMgr getInst() {
        return inst;
    }

    public void setShareEndListener(OnShareEndListener listener) {
        this.listener = listener;
    }

    public boolean hasPlatform(String platform) {
        return keys.containsKey(platform);
    }

    public void updateApi(String key, String platform) {
        keys.put(platform, key);
    }

    public void share(ShareArgs args, String platform) {
        if (!hasPlatform(platform)) {
            args.failMsg = platform + " is not set up";
        }
        if (listener != null) {
            listener.onShareEnd(platform, args.failMsg == null ? 0 : 1, args);
        }
    }
}
