/*
 * Game callbacks that report channel connect, disconnect and option-selection results.
 */
package com.netease.ntunisdk.base;

public interface OnConnectListener {
    void connectToChannelFinished(int result);
    void disConnectToChannelFinished(int result);
    void selectChannelOptionFinished(boolean ret);
}
