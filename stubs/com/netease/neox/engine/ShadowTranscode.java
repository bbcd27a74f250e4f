/*
 * Stand-in for the native transcoder (libtranscode): records the call and writes the input's
 * bytes to the output file. Answers 0 once the output is written, -1 when the input is missing.
 */
package com.netease.neox.engine;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cc.Transcode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Transcode.class)
public class ShadowTranscode {
    @Implementation
    protected int transcode_native(String input, String output, int startTimeM, int endTimeM,
            int out_width, int out_height, boolean keepAspect, int bitrate, int degree) {
        Engine.record("Transcode.transcode_native", input, output, startTimeM, endTimeM,
                out_width, out_height, keepAspect, bitrate, degree);
        File in = new File(input);
        if (!in.isFile()) {
            return -1;
        }
        try {
            Files.copy(in.toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
