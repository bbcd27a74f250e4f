/*
 * Runs a login after stamping anonymousLoginTime. It sends the login to the ngguest instance when
 * a guest login is active, or to the base instance otherwise.
 */
package com.netease.ntunisdk.base;

final class LoginTask implements Runnable {
    final long callerThreadId;
    final SdkBase base;
    LoginTask(SdkBase sdkBase, long callerThreadId) {
        this.base = sdkBase;
        this.callerThreadId = callerThreadId;
    }

    public final void run() {
        UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId + ",ui thread:" + Thread.currentThread().getId());
        base.anonymousLoginTime = System.currentTimeMillis();
        if(base.hasGuestLogined()) {
            base.sdkInstMap.get("ngguest").login();
        } else {
            base.login();
        }
    }
}
