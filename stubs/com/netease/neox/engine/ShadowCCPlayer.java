/* Stand-in for the engine's side of CCPlayer's native callbacks (see Engine). */
package com.netease.neox.engine;

import com.netease.neox.CCPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CCPlayer.class)
public class ShadowCCPlayer {
    @Implementation
    protected static void nativeOnGetVbrList(long handle, String curVbr, String[] vbrList) {
        Engine.record("CCPlayer.nativeOnGetVbrList", handle, curVbr, vbrList);
    }

    @Implementation
    protected static void nativeOnError(long handle) {
        Engine.record("CCPlayer.nativeOnError", handle);
    }

    @Implementation
    protected static void nativeOnVideoReady(long handle) {
        Engine.record("CCPlayer.nativeOnVideoReady", handle);
    }

    @Implementation
    protected static void nativeOnVideoComplete(long handle) {
        Engine.record("CCPlayer.nativeOnVideoComplete", handle);
    }

    @Implementation
    protected static void nativeOnReportStat(long handle, String stat) {
        Engine.record("CCPlayer.nativeOnReportStat", handle, stat);
    }

    @Implementation
    protected static void nativeOnSeekComplete(long handle) {
        Engine.record("CCPlayer.nativeOnSeekComplete", handle);
    }

    @Implementation
    protected static void nativeOnFreeFlow(long handle, boolean isFreeFlow) {
        Engine.record("CCPlayer.nativeOnFreeFlow", handle, isFreeFlow);
    }
}
