/*
 * Game callback that the QuestCompleted tasks call with the details string.
 */
package com.netease.ntunisdk.base;

public interface OnQuestListener {
    void onQuestCompleted(String details);
}
