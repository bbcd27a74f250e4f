/*
 * A single no-argument callback, continueGame, that the game implements.
 */
package com.netease.ntunisdk.base;

public interface OnContinueListener {
    void continueGame();
}
