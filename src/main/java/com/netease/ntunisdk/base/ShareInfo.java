package com.netease.ntunisdk.base;

/**
 * What the game shares; its share channel (platform code) picks the SDK that sends it.
 */
public class ShareInfo {
    /**
     * Zero until set. Nothing here checks that the code names a known platform.
     */
    private int shareChannel;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }
}
