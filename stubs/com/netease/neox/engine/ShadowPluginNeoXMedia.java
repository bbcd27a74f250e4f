/* Stand-in for the engine's side of PluginNeoXMedia's native callbacks (see Engine). */
package com.netease.neox.engine;

import android.os.Bundle;

import com.netease.neox.PluginNeoXMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native callback, the transcode result's Bundle included, is only recorded through
 * Engine.record, so no native media plugin code is reached.
 */
@Implements(PluginNeoXMedia.class)
public class ShadowPluginNeoXMedia {
    @Implementation
    protected static void nativeOnPickVideoSucceeded(String video_path) {
        Engine.record("PluginNeoXMedia.nativeOnPickVideoSucceeded", video_path);
    }

    @Implementation
    protected static void nativeOnPickVideoFailed() {
        Engine.record("PluginNeoXMedia.nativeOnPickVideoFailed");
    }

    @Implementation
    protected static void nativeOnPickVideoCancelled() {
        Engine.record("PluginNeoXMedia.nativeOnPickVideoCancelled");
    }

    @Implementation
    protected static void nativeOnCaptureVideoSucceeded(String video_path) {
        Engine.record("PluginNeoXMedia.nativeOnCaptureVideoSucceeded", video_path);
    }

    @Implementation
    protected static void nativeOnCaptureVideoFailed() {
        Engine.record("PluginNeoXMedia.nativeOnCaptureVideoFailed");
    }

    @Implementation
    protected static void nativeOnCaptureVideoCancelled() {
        Engine.record("PluginNeoXMedia.nativeOnCaptureVideoCancelled");
    }

    @Implementation
    protected static void nativeOnTranscodeVideoDone(Bundle bundle) {
        Engine.record("PluginNeoXMedia.nativeOnTranscodeVideoDone", bundle);
    }
}
