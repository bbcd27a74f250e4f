/*
 * Runnable that, when run, calls base.queryMyAccount() on the SdkBase it holds.
 */
package com.netease.ntunisdk.base;

final class QueryMyAccountTask implements Runnable {
    final SdkBase base;

    QueryMyAccountTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.queryMyAccount();
    }
}
