/*
 * Runnable that, when run, calls base.queryInventory() on the SdkBase it holds.
 */
package com.netease.ntunisdk.base;

final class QueryInventoryTask implements Runnable {
    final SdkBase base;

    QueryInventoryTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        base.queryInventory();
    }
}
