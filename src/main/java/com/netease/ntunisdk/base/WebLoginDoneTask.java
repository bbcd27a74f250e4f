/*
 * When run, passes the stored web-login code to loginDone on base's web-login listener, which is
 * read from base at that moment.
 */
package com.netease.ntunisdk.base;

final class WebLoginDoneTask implements Runnable {
    final SdkBase base;
    final int code;

    WebLoginDoneTask(SdkBase sdkBase, int code) {
        this.base = sdkBase;
        this.code = code;
    }

    public final void run() {
        base.webLoginListener.loginDone(code);
    }
}
