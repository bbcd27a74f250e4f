/*
 * Runnable that, when run, calls base.queryAvailablesInvitees() on the SdkBase it holds.
 */
package com.netease.ntunisdk.base;

final class QueryInviteesTask implements Runnable {
    final SdkBase base;

    QueryInviteesTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.queryAvailablesInvitees();
    }
}
