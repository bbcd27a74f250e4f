/*
 * Game callback given the verify success flag, error code and error message.
 */
package com.netease.ntunisdk.base;

public interface OnVerifyListener {
    void verifyFinished(boolean success, int errorCode, String errorMessage);
}
