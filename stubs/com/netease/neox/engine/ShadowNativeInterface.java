/* Stand-in for the engine's side of NativeInterface's calls (see Engine). */
package com.netease.neox.engine;

import com.netease.neox.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {
    @Implementation
    protected static void NativeOnRegisterPushService(String devId) {
        Engine.record("NativeInterface.NativeOnRegisterPushService", devId);
    }

    @Implementation
    protected static void NativeOnShareEnd(int platform, int result, String failMsg) {
        Engine.record("NativeInterface.NativeOnShareEnd", platform, result, failMsg);
    }
}
