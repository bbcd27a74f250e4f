/*
 * Game callbacks: exitApp, and onOpenExitViewFailed when the channel cannot show its exit view.
 */
package com.netease.ntunisdk.base;

public interface OnExitListener {
    void exitApp();
    void onOpenExitViewFailed();
}
