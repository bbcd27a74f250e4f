package com.netease.ntunisdk.base;

/**
 * Carries base onto the switcher's thread, where it goes to FeatureUpdater.useLocal.
 */
final class SwitcherStartTask implements Runnable {
    final SdkBase base;

    SwitcherStartTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    /**
     * Runs on the switcher's thread at ntInit: the switches saved by the last feature update are
     * in force from the start, before this run's update arrives.
     */
    public final void run() {
        FeatureUpdater.useLocal(base);
    }
}
