/* Stand-in for the engine's side of the video players' native callbacks (see Engine). */
package com.netease.neox.engine;

import com.netease.neox.NeoXVideoPlayerBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native callback here only passes its name and arguments to Engine.record, so no native
 * engine code runs.
 */
@Implements(NeoXVideoPlayerBase.class)
public class ShadowNeoXVideoPlayerBase {
    @Implementation
    protected static void nativeOnCompletion(long handle) {
        Engine.record("NeoXVideoPlayerBase.nativeOnCompletion", handle);
    }

    @Implementation
    protected static void nativeOnError(long handle, int what, int extra) {
        Engine.record("NeoXVideoPlayerBase.nativeOnError", handle, what, extra);
    }

    @Implementation
    protected static void nativeOnPrepared(long handle) {
        Engine.record("NeoXVideoPlayerBase.nativeOnPrepared", handle);
    }

    @Implementation
    protected static void nativeOnSeekComplete(long handle) {
        Engine.record("NeoXVideoPlayerBase.nativeOnSeekComplete", handle);
    }

    @Implementation
    protected static void nativeOnVideoSizeChanged(long handle, int width, int height) {
        Engine.record("NeoXVideoPlayerBase.nativeOnVideoSizeChanged", handle, width, height);
    }

    @Implementation
    protected static void nativeRotate(float[] mat, int rot) {
        Engine.record("NeoXVideoPlayerBase.nativeRotate", mat, rot);
    }
}
