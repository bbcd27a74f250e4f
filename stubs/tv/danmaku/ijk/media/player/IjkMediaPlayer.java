/*
 * Stand-in for the custom ijkplayer build, a video player that can't be had here. It decodes and
 * sounds nothing: a started url plays on the main looper, one frame each 40 ms, until paused,
 * stopped or released, and the player calls its listeners as the real one does. After a live start:
 * the bitrate list, the session's statistics and whether the stream is free flow (never: there is
 * no carrier here). Each frame: a texture update request. Each seek: seek complete. An on-demand
 * url is a blank 10 s clip of 1280x720, played setLoopLocalFileNumber times, then completion.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final List<String> VBRS = Arrays.asList("high", "medium", "low");
    private static final long FRAME_MS = 40;
    private static final long CLIP_MS = 10000;
    private static int textures = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::frame;
    private final int texture = ++textures;
    private onGetVbrListListener vbrListListener;
    private OnRequestUpdateTexture textureListener;
    private OnCompletionListener completionListener;
    private onReportStatics staticsListener;
    private OnSeekCompleteListener seekCompleteListener;
    private onNotifyIsFreeStreamListener freeStreamListener;

    private String url = null;
    private boolean live = false;
    private String vbr = "";
    private boolean playing = false;
    private long position = 0;
    private long since = 0;
    private int loops = 1;
    private int played = 0;

    /** The name of the device's first H.264 hardware decoder, "" when it has none. */
    public static String getPreferH264Decoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains("video/avc")) {
                return info.getName();
            }
        }
        return "";
    }

    public void setDevMode(boolean devMode) {
    }

    public void setMediaCodecEnabled(boolean enabled) {
    }

    public void setOnGetVbrListListener(onGetVbrListListener listener) {
        vbrListListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        // nothing fails here once started
    }

    public void setOnReUpdateTextureListener(OnRequestUpdateTexture listener) {
        textureListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnReportStatics(onReportStatics listener) {
        staticsListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setNotifyIsFreeStreamListener(onNotifyIsFreeStreamListener listener) {
        freeStreamListener = listener;
    }

    public void setLoopLocalFileNumber(int number) {
        loops = number;
    }

    /** Starts a live stream at the asked bitrate (the first listed one when it isn't listed). */
    public int StartPlay(String url, String src, String urs, int uid, String did, String vbr,
            String extra, boolean freeFlow) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.vbr = VBRS.contains(vbr) ? vbr : VBRS.get(0);
        open(url, true);
        String stats = "url=" + url + "&src=" + src + "&urs=" + urs + "&uid=" + uid + "&did=" + did
                + "&vbr=" + this.vbr + "&extra=" + extra;
        handler.post(() -> {
            if (vbrListListener != null) {
                vbrListListener.setVbrList(new ArrayList<>(VBRS), this.vbr);
            }
            if (staticsListener != null) {
                staticsListener.reportHttpStatics(stats);
            }
            if (freeStreamListener != null) {
                freeStreamListener.notifyIsFreeStream(0);
            }
        });
        return 0;
    }

    /** Starts an on-demand url. */
    public int StartPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        open(url, false);
        return 0;
    }

    private void open(String url, boolean live) {
        handler.removeCallbacksAndMessages(null);
        this.url = url;
        this.live = live;
        position = 0;
        played = 0;
        playing = false;
        start();
    }

    private void frame() {
        if (!live && getCurrentPosition() >= CLIP_MS) {
            if (++played < loops) {
                position = 0;
                since = SystemClock.uptimeMillis();
            } else {
                pause();
                if (completionListener != null) {
                    completionListener.onCompletion(this);
                }
                return;
            }
        }
        if (textureListener != null) {
            textureListener.onRequestUpdateTexture();
        }
        handler.postDelayed(frame, FRAME_MS);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays on from where it was paused; a finished clip plays again from its start. */
    public void start() {
        if (url == null || playing) {
            return;
        }
        if (!live && position >= CLIP_MS) {
            position = 0;
            played = 0;
        }
        playing = true;
        since = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MS);
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(frame);
    }

    public void stop() {
        pause();
        handler.removeCallbacksAndMessages(null);
        url = null;
    }

    public void release() {
        stop();
        vbrListListener = null;
        textureListener = null;
        completionListener = null;
        staticsListener = null;
        seekCompleteListener = null;
        freeStreamListener = null;
    }

    public void seekTo(long msec) {
        if (url == null) {
            return;
        }
        position = Math.max(0, live ? msec : Math.min(msec, CLIP_MS));
        since = SystemClock.uptimeMillis();
        handler.post(() -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        });
    }

    /**
     * Ignored here, as nothing sounds; ijkplayer sets the audio output's left and right volume.
     */
    public void setVolume(float left, float right) {
    }

    public void setMuted(int muted) {
    }

    public int getTextureName() {
        return texture;
    }

    /** Copies the latest frame to the texture: there is none to copy here. */
    public void updateTextureContent() {
    }

    public long getDuration() {
        return url == null || live ? 0 : CLIP_MS;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - since;
        return live ? now : Math.min(now, CLIP_MS);
    }

    public int getVideoWidth() {
        return url == null ? 0 : 1280;
    }

    public int getVideoHeight() {
        return url == null ? 0 : 720;
    }

    public String getCurrentPlayVbr() {
        return vbr;
    }
}
