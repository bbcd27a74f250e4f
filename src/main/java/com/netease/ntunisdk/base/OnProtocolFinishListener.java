/*
 * Game callback that receives an int code when the protocol step finishes.
 */
package com.netease.ntunisdk.base;

public interface OnProtocolFinishListener {
    void onProtocolFinish(int code);
}
