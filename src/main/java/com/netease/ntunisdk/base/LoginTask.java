package com.netease.ntunisdk.base;

final class LoginTask implements Runnable {
    final long startTime;
    final SdkBase base;
    LoginTask(SdkBase sdkBase, long ts) {
        this.base = sdkBase;
        this.startTime = ts;
    }

    /**
     * Guest sessions route login through the "ngguest" instance instead of this one.
     */
    public final void run() {
        UniSdkUtils.d("UniSDK Base", "cur thread:" + startTime + ",ui thread:" + Thread.currentThread().getId());
        // Stamped here, on the executing thread, rather than when the task was queued.
        base.anonymousLoginTime = System.currentTimeMillis();
        if(base.hasGuestLogined()) {
            base.sdkInstMap.get("ngguest").login();
        } else {
            base.login();
        }
    }
}
