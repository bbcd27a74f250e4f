package com.netease.ntunisdk.base;

/**
 * Runnable that opens the channel's exit view or reports it failed.
 */
final class OpenExitViewTask implements Runnable {
    final SdkBase base;

    OpenExitViewTask(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    /**
     * A channel that can't show its exit view answers false; the game then hears
     * onOpenExitViewFailed and shows its own.
     */
    public final void run() {
        if (!base.openExitView()) {
            base.openExitViewFailed();
        }
    }
}
