/*
 * Game callback that LeaveSdkTask calls with the leave type it holds.
 */
package com.netease.ntunisdk.base;

public interface OnLeaveSdkListener {
    void leaveSdk(int type);
}
