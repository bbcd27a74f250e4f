/*
 * Game callback that receives the message from QR code creation.
 */
package com.netease.ntunisdk.base;

public interface OnQRCodeListener {
    void createQRCodeDone(String message);
}
