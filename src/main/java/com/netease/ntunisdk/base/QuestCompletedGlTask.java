/*
 * Runnable holding a details string. When run, it passes it to
 * base.questListener.onQuestCompleted, reading the listener at run time.
 */
package com.netease.ntunisdk.base;

final class QuestCompletedGlTask implements Runnable {
    final SdkBase base;
    final String details;

    QuestCompletedGlTask(SdkBase sdkBase, String details) {
        this.base = sdkBase;
        this.details = details;
    }

    public final void run() {
        base.questListener.onQuestCompleted(details);
    }
}
