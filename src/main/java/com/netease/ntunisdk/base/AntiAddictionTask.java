/*
 * Runnable that runs SdkBase's antiAddiction for the player id fixed at construction.
 */
package com.netease.ntunisdk.base;

final class AntiAddictionTask implements Runnable {
    final SdkBase base;
    final String playerId;

    AntiAddictionTask(SdkBase sdkBase, String playerId) {
        this.base = sdkBase;
        this.playerId = playerId;
    }

    public final void run() {
        base.antiAddiction(playerId);
    }
}
