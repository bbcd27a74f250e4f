/*
 * Same as QuestCompletedGlTask: when run, it passes the stored details to
 * base.questListener.onQuestCompleted, with the listener read at run time.
 */
package com.netease.ntunisdk.base;

final class QuestCompletedUiTask implements Runnable {
    final SdkBase base;
    final String details;

    QuestCompletedUiTask(SdkBase sdkBase, String details) {
        this.base = sdkBase;
        this.details = details;
    }

    public final void run() {
        base.questListener.onQuestCompleted(details);
    }
}
