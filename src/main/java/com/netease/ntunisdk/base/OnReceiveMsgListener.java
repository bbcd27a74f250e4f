/*
 * Game callbacks for a received notification, and for entering the game with an order id and user
 * name.
 */
package com.netease.ntunisdk.base;

public interface OnReceiveMsgListener {
    void onReceivedNotificationDone();
    void onEnterGameDone(String orderId, String userName);
}
