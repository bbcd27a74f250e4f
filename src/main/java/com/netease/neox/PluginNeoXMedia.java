/*
 * Bridges a native game layer to Android media features: picking or recording a video through
 * another activity, tracking video players so they follow the host activity's stop and resume,
 * reading a video's size, duration and bit rate, and transcoding a video on a background thread.
 * Picking and recording return at once, and their outcome reaches native code later through the
 * static native callbacks, either from onActivityResult or from the catch block when no activity
 * can handle the intent. A transcode job is described by a Bundle that the worker thread reads its
 * settings from and writes its results into, and that same Bundle is passed back to native code
 * when the job ends. onCreate must run first, because every other path uses the activity it
 * stores.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cc.Transcode;

import java.io.IOException;
import java.util.ArrayList;

public class PluginNeoXMedia implements IPlugin {
    /**
     * Request codes come from the hash of a fixed string, so they are the same on every run and
     * onActivityResult can tell this plugin's results apart from other plugins' results.
     */
    private static final int REQUEST_PICK_VIDEO = Math.abs(("REQUEST_PICK_VIDEO").hashCode());
    private static final int REQUEST_CAPTURE_VIDEO = Math.abs(("REQUEST_CAPTURE_VIDEO").hashCode());

    /**
     * Players stay in this list from creation until destroyVideoPlayer, so the lifecycle calls
     * below reach every live player.
     */
    private ArrayList<NeoXVideoPlayerBase> m_video_players = new ArrayList<NeoXVideoPlayerBase>();
    private Activity m_context = null;

    //
    // IPlugin
    //

    public String getName() {
        return "media";
    }

    public void onCreate(Activity context, Bundle savedInstanceState) {
        m_context = context;
    }

    public void onPause(Activity context) {
    }

    public void onStop(Activity context) {
        for (NeoXVideoPlayerBase v : m_video_players) {
            v.onStop();
        }
    }

    public void onResume(Activity context) {
        for (NeoXVideoPlayerBase v : m_video_players) {
            v.onResume();
        }
    }

    public void onRestart(Activity context) {
    }

    /**
     * Results with other request codes are ignored. Any result other than OK or CANCELED is
     * reported as a failure.
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned URI is turned into a file path when UriUtils can resolve it;
                // otherwise the URI's own string is sent to native code.
                String file_path = UriUtils.getRealFilePath(context, data.getData());
                if (file_path == null) file_path = data.getDataString();

                nativeOnPickVideoSucceeded(file_path);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                nativeOnPickVideoCancelled();
            } else {
                nativeOnPickVideoFailed();
            }
        } else if (requestCode == REQUEST_CAPTURE_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                String file_path = UriUtils.getRealFilePath(context, data.getData());
                if (file_path == null) file_path = data.getDataString();

                nativeOnCaptureVideoSucceeded(file_path);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                nativeOnCaptureVideoCancelled();
            } else {
                nativeOnCaptureVideoFailed();
            }
        }
    }

    public void onWindowFocusChanged(Activity context, boolean bHasFocus) {
    }

    public void onConfigurationChanged(Activity context, Configuration newConfig) {
    }

    public void onNewIntent(Activity context, Intent intent) {
    }

    public void onSaveInstanceState(Activity context, Bundle outState) {
    }

    public void onBackPressed(Activity context) {
    }

    //
    // native
    //

    public static native void nativeOnPickVideoSucceeded(String video_path);

    public static native void nativeOnPickVideoFailed();

    public static native void nativeOnPickVideoCancelled();

    public static native void nativeOnCaptureVideoSucceeded(String video_path);

    public static native void nativeOnCaptureVideoFailed();

    public static native void nativeOnCaptureVideoCancelled();

    public static native void nativeOnTranscodeVideoDone(Bundle bundle);

    //
    // VideoPlayer
    //

    public NeoXVideoPlayerWindowed createVideoPlayerWindowed() {
        NeoXVideoPlayerWindowed ret = new NeoXVideoPlayerWindowed(m_context);
        m_video_players.add(ret);
        return ret;
    }

    public NeoXVideoPlayerTextured createVideoPlayerTextured() {
        NeoXVideoPlayerTextured ret = new NeoXVideoPlayerTextured(m_context);
        m_video_players.add(ret);
        return ret;
    }

    /**
     * Destroys the player before dropping it from the list, so it no longer gets stop and resume
     * calls; null is ignored.
     */
    public void destroyVideoPlayer(NeoXVideoPlayerBase player) {
        if(player != null) {
            player.destroy();
            m_video_players.remove(player);
        }
    }

    //
    // PickMedia
    //

    public boolean pickVideo() {
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
                try {
                    m_context.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_VIDEO);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    nativeOnPickVideoFailed();
                }
            }
        });

        return true;
    }

    /**
     * Like pickVideo, returns true at once and reports the outcome later; quality is passed to the
     * camera app unchanged.
     */
    public boolean captureVideo(final int quality, final long duration_limit, final long size_limit) {
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);
                // A value of zero or less means no limit, so the extra is left out entirely. The
                // limit arrives in milliseconds and is sent in whole seconds, so 15000 becomes 15.
                if (duration_limit > 0) {
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) (duration_limit / 1000));
                }
                if (size_limit > 0) {
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, size_limit);
                }

                try {
                    m_context.startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    nativeOnCaptureVideoFailed();
                }
            }
        });

        return true;
    }

    //
    // TranscodeVideo
    //

    static int s_transcodeID = 0;

    /**
     * Lets the caller get an empty Bundle to fill with the transcode keys read in
     * MyTranscodeThread.run before passing it to transcodeVideo.
     */
    public Bundle newBundle() {
        return new Bundle();
    }

    /**
     * Creating the thread is what stamps the next TaskID into the bundle, which is why the ID can
     * be read straight after construction.
     */
    public int transcodeVideo(Bundle bundle) {
        MyTranscodeThread mtt = new MyTranscodeThread(bundle);
        // The ID is read before the thread starts writing into the bundle, but only returned after
        // start() succeeds, so 0 is returned when the thread could not be started.
        int taskID = bundle.getInt("TaskID");
        int ret = 0;
        try {
            mtt.start();
            ret = taskID;
        } catch (IllegalThreadStateException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns a Bundle with Width, Height, Duration and, when the metadata has it, BitRate, or
     * null if any step throws, such as a missing frame or duration.
     */
    public Bundle retrieveVideoInfo(String path) {
        Bundle ret = new Bundle();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            Uri uri = Uri.parse(path);
            // The path is opened as a URI through the activity's content resolver; the plain path
            // branch is only taken when parsing yields null.
            if (uri != null) {
                retriever.setDataSource(m_context, uri);
            } else {
                retriever.setDataSource(path);
            }

            // frame size
            Bitmap bitmap = retriever.getFrameAtTime();
            ret.putInt("Width", bitmap.getWidth());
            ret.putInt("Height", bitmap.getHeight());

            // duration
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            ret.putLong("Duration", duration);

            // bit rate
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate != null) {
                // Android reports bit rate in bits per second, so dividing by 1000 gives kilobits
                // per second, for example 2500000 becomes 2500.
                ret.putInt("BitRate", Integer.parseInt(bitrate) / 1000);
            }

            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
            try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
            ret = null;
        }

        return ret;
    }

    /**
     * Worker for one transcode job; its bundle is both the job input and the result handed back to
     * native code from this thread.
     */
    class MyTranscodeThread extends Thread {
        private Bundle m_bundle = null;

        public MyTranscodeThread(Bundle bundle) {
            m_bundle = bundle;
            m_bundle.putInt("TaskID", ++s_transcodeID);
        }

        public void run() {
            MyTranscodeCallback cb = new MyTranscodeCallback(m_bundle);

            String strInputPath = m_bundle.getString("InputPath");
            String strOutputPath = m_bundle.getString("OutputPath");

            int iStartTime = m_bundle.getInt("StartTime");
            // The end point is the start plus the duration limit, so StartTime 2000 with
            // DurationLimit 10000 gives an end of 12000.
            int iEndTime = m_bundle.getInt("DurationLimit") + iStartTime;

            int iIdealBitRate = m_bundle.getInt("BitRate");
            int iOutputWidth = m_bundle.getInt("OutputWidth");
            int iOutputHeight = m_bundle.getInt("OutputHeight");
            boolean bKeepAspectRatio = m_bundle.getBoolean("KeepAspect");

            int iRotation = m_bundle.getInt("Rotate");
            // Rotate is a code for quarter turns: 1, 2 and 3 map to 90, 180 and 270 degrees, and
            // any other value, including a missing key, means no rotation.
            int iRotateDegrees = 0;
            switch (iRotation) {
                case 1:
                    iRotateDegrees = 90;
                    break;
                case 2:
                    iRotateDegrees = 180;
                    break;
                case 3:
                    iRotateDegrees = 270;
                    break;
            }

            Transcode tc = new Transcode();
            int ret = tc.transcodeFile(
                    strInputPath,
                    strOutputPath,
                    iStartTime,
                    iEndTime,
                    iOutputWidth,
                    iOutputHeight,
                    bKeepAspectRatio,
                    iIdealBitRate,
                    iRotateDegrees,
                    cb);

            // A thumbnail is only tried when the transcode returned 0; if no bitmap comes back the
            // key is removed, so native code finds ThumbnailPath only when a thumbnail was made.
            if (ret == 0) {
                String thumb_path = m_bundle.getString("ThumbnailPath");
                if (thumb_path != null && !thumb_path.isEmpty()) {
                    Bitmap thumb = tc.createVideoSnapShot(strOutputPath, thumb_path);
                    if (thumb == null) {
                        m_bundle.remove("ThumbnailPath");
                    }
                }
            }

            // Called in every case, including failure, so native code always gets exactly one
            // completion call per started job.
            nativeOnTranscodeVideoDone(m_bundle);
        }
    }

    /**
     * Records the transcode outcome in the job's bundle under IsSuccessful.
     */
    class MyTranscodeCallback implements Transcode.TranscodeCallBack {
        private Bundle m_bundle = null;

        public MyTranscodeCallback(Bundle bundle) {
            m_bundle = bundle;
            // Sets the key to false up front so the bundle carries a definite result even if
            // neither callback is ever invoked.
            bundle.putBoolean("IsSuccessful", false);
        }

        @Override
        public void onFailure() {
            m_bundle.putBoolean("IsSuccessful", false);
        }

        @Override
        public void onSuccess() {
            m_bundle.putBoolean("IsSuccessful", true);
        }
    }
}
