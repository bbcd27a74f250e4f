/*
 * Runnable holding a login result code, which it passes to base.loginListener.loginDone when run.
 */
package com.netease.ntunisdk.base;

final class LoginDoneTask implements Runnable {
    final SdkBase base;
    final int code;

    LoginDoneTask(SdkBase sdkBase, int code) {
        this.base = sdkBase;
        this.code = code;
    }

    public final void run() {
        base.loginListener.loginDone(code);
    }
}
