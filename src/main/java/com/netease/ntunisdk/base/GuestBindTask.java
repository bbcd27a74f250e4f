/*
 * Sends a guest-bind request to the ngguest instance when a guest login is active, and otherwise
 * to the base instance itself.
 */
package com.netease.ntunisdk.base;

final class GuestBindTask implements Runnable {
    final SdkBase base;

    GuestBindTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        if(base.hasGuestLogined()) {
            base.sdkInstMap.get("ngguest").guestBind();
        } else {
            base.guestBind();
        }
    }
}
