/*
 * Game callback for a finished code scan, given a return code and a message.
 */
package com.netease.ntunisdk.base;

public interface OnCodeScannerListener {
    void codeScannerDone(int retCode, String message);
}
