/*
 * Wraps native video transcoding and thumbnail capture. The static block loads both native
 * libraries when the class is initialized, before transcode_native can run. transcodeFile passes
 * its arguments unchanged to transcode_native and maps the integer result onto the callback.
 * createVideoSnapShot uses no native code: it builds a thumbnail, writes it as a JPEG and returns
 * it.
 */
package cc;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class Transcode {
    static {
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("transcode");
    }

    public interface TranscodeCallBack {
        void onSuccess();
        void onFailure();
    }

    public native int transcode_native(
            String input,
            String output,
            int startTimeM,
            int endTimeM,
            int out_width,
            int out_height,
            boolean keepAspect,
            int bitrate,
            int degree);

    public int transcodeFile(
            String input,
            String output,
            int startTimeM,
            int endTimeM,
            int out_width,
            int out_height,
            boolean keepAspect,
            int bitrate,
            int degree,
            TranscodeCallBack callback) {
        int ret = transcode_native(input, output, startTimeM,
                endTimeM, out_width, out_height, keepAspect, bitrate,
                degree);
        // Only a result of exactly 0 counts as success; any other value calls onFailure, and the
        // raw code is returned either way. A null callback throws here.
        if (ret == 0) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
        return ret;
    }

    public Bitmap createVideoSnapShot(String videoPath, String outPicPath) {
        Bitmap bitmap = null;
        FileOutputStream fOut = null;
        try {
            // Returns null when no frame can be read or the image cannot be written; the error is
            // logged.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            File file = new File(outPicPath);
            fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. A null thumbnail throws
            // NullPointerException on this call, which the catch handles.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            Log.d("write jpeg error", e.toString());
            bitmap = null;
        } finally {
            // The stream is closed whether or not writing failed. A failed close is only logged
            // and leaves the returned bitmap unchanged.
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception e) {
                Log.d("close jpeg stream error", e.toString());
            }
        }
        return bitmap;
    }
}
