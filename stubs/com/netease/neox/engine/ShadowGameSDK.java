/* Stand-in for the engine's side of GameSDK's native calls (see Engine). */
package com.netease.neox.engine;

import com.netease.neox.gamesdk.GameSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameSDK.class)
public class ShadowGameSDK {
    @Implementation
    protected static void NativeRegisterClass() {
        Engine.record("GameSDK.NativeRegisterClass");
    }

    @Implementation
    protected static void NativeOnGameSDKCallback(String channel, String info) {
        Engine.record("GameSDK.NativeOnGameSDKCallback", channel, info);
    }
}
