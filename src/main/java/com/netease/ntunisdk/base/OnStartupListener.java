/*
 * Game callbacks for startup done, a splash click, and the notice message text.
 */
package com.netease.ntunisdk.base;

public interface OnStartupListener {
    void startupDone();
    void onClickSplash();
    void getNoticeMsgDone(String msg);
}
