package com.netease.ntunisdk.base;

/**
 * Game callbacks for push results. The GetUserPushFinished tasks call getUserPushFinished, and the
 * other methods report send, cancel and set outcomes.
 */
public interface OnPushListener {
    void sendPushNotificationFinished(boolean isPushSuccess);
    void sendLocalNotificationFinished(int result);
    void getUserPushFinished(boolean isPushSuccess);
    void cancelLocalPushFinished(boolean ret);
    void setUserPushFinished(boolean isPushSuccess);
}
