/* Stand-in for the share SDK's listener (see ShareMgr): hears each share's end. */
package com.netease.ntsharesdk;

public interface OnShareEndListener {
    void onShareEnd(String platform, int result, ShareArgs args);
}
