/*
 * Stand-in for the share SDK (a social sign-in service, not rebuilt): it serves Yixin, Weixin,
 * Weibo and QQ from the start; a share to one of them ends with result 0 once updateApi has given
 * it its key, before that, or to any other platform, with 1 and a message.
 */
package com.netease.ntsharesdk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareMgr {
    private static final ShareMgr inst = new ShareMgr();
    private static final List<String> PLATFORMS = Arrays.asList("Yixin", "Weixin", "Weibo", "QQ");

    private final Map<String, String> keys = new HashMap<String, String>();
    private OnShareEndListener listener;

    public static ShareMgr getInst() {
        return inst;
    }

    public void setShareEndListener(OnShareEndListener listener) {
        this.listener = listener;
    }

    public boolean hasPlatform(String platform) {
        return PLATFORMS.contains(platform);
    }

    public void updateApi(String key, String platform) {
        keys.put(platform, key);
    }

    public void share(ShareArgs args, String platform) {
        if (!keys.containsKey(platform)) {
            args.failMsg = platform + " is not set up";
        }
        if (listener != null) {
            listener.onShareEnd(platform, args.failMsg == null ? 0 : 1, args);
        }
    }
}
