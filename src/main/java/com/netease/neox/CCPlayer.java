/*
 * Wraps an IjkMediaPlayer for a native engine: the engine drives playback through the public
 * methods, and the player's callbacks come back here and are forwarded to static native methods
 * keyed by m_handle. A handle of 0 means there is no native receiver, so every native call checks
 * it under the object's lock, and destroy and onDestroy clear it before releasing the player. The
 * player is created lazily by initPlayer and discarded by stop, destroy, onDestroy and setVbr, so
 * the next play call builds a fresh one. Decoded frames reach a texture: onRequestUpdateTexture
 * flags a new frame and updateExternal uploads it.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CCPlayer implements IMediaPlayer.onGetVbrListListener,
        IMediaPlayer.OnErrorListener, 
		IMediaPlayer.OnRequestUpdateTexture, IMediaPlayer.OnCompletionListener,
		IMediaPlayer.onReportStatics,IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.onNotifyIsFreeStreamListener{
    private Activity                 m_context = null;
    private IjkMediaPlayer   		 m_player = null;
    private String                   m_src = null;
    private String                   m_urs = null;
    private int                      m_game_uid = 0;
    private String                   m_device_id = null;
    /**
     * Never null, because setExtraInfo maps null to an empty string.
     */
    private String					 m_extra_info = "";

    private int                      m_width = 0;
    private int                      m_height = 0;
    /**
     * The bitrate passed to StartPlay; it stays empty until setVbr or setVbrList sets it.
     */
    private String                   m_curVbr = "";
    /**
     * Null until the player reports its bitrates through setVbrList; while it is null, setVbr
     * accepts any non-empty value.
     */
    private List<String> 			 m_vbrList = null;

    private String                   m_url = null;

    /**
     * Set by onRequestUpdateTexture and cleared by updateExternal, both under the lock.
     */
    private boolean                  m_update_texture = false;

    /**
     * Native receiver for callbacks; 0 means none, and each native call checks it under the lock.
     */
    private long             m_handle = 0;
    public static native void nativeOnGetVbrList(long handle, String curVbr, String[] vbrList);
    public static native void nativeOnError(long handle);
    public static native void nativeOnVideoReady(long handle);
    public static native void nativeOnVideoComplete(long handle);
    public static native void nativeOnReportStat(long handle, String stat);
    public static native void nativeOnSeekComplete(long handle);
    public static native void nativeOnFreeFlow(long handle, boolean is_free_flow);

    /**
     * Only ever set to true, so nativeOnVideoReady fires at most once per CCPlayer.
     */
    private boolean m_is_video_ready = false;
    private boolean m_is_free_flow = false;

    public CCPlayer(Activity context) {
        super();
        m_context = context;
    }

    void destroy() {
        // The handle is cleared first, so any callback after this point forwards nothing to native
        // code.
        setHandle(0);

    	if(m_player != null) {
    	    m_player.release();
    	    m_player = null;
        }
    }

    public int getTextureName() {
        if (m_player != null) {
            return m_player.getTextureName();
        } else {
            return 0;
        }
    }

    /**
     * Kept here so that each new player created by initPlayer gets the same loop count.
     */
    private int m_loop_count = 1;
    private void initPlayer() {
        if(m_player == null) {
            m_player = new IjkMediaPlayer();
            m_player.setDevMode(false);
            // A non-empty preferred H.264 decoder name turns MediaCodec decoding on; otherwise
            // MediaCodec stays off.
            String decoder = IjkMediaPlayer.getPreferH264Decoder();
            if(decoder != null && !decoder.isEmpty()) {
                m_player.setMediaCodecEnabled(true);
            }
            else {
                m_player.setMediaCodecEnabled(false);
            }
            m_player.setOnGetVbrListListener(this);
            m_player.setOnErrorListener(this);
            m_player.setOnReUpdateTextureListener(this);
            m_player.setOnCompletionListener(this);
            m_player.setOnReportStatics(this);
            m_player.setOnSeekCompleteListener(this);
            m_player.setNotifyIsFreeStreamListener(this);
            m_player.setLoopLocalFileNumber(m_loop_count);
        }

    }

    public void playLive(String url) {
        m_url = url;
        initPlayer();
        // check status
        if (m_player.isPlaying()) {
            return;
        }

        // Live play needs login to have set a source; without one, the native side gets an error
        // and nothing starts.
        if (m_src == null || m_src.isEmpty()) {
            synchronized(this){
                if(m_handle != 0) {
                    nativeOnError(m_handle);
                }
            }
            return;
        }
        // An empty account or device id falls back to a fixed string, so StartPlay never receives
        // null for them.
        String urs = m_urs;
        if (urs == null || urs.isEmpty()) {
            urs = "player@mail.example";
        }
        String did = m_device_id;
        if (did == null || did.isEmpty()) {
            // Needs the phone-state permission; a null or refused device id falls back to a fixed
            // string.
            TelephonyManager tm = (TelephonyManager) m_context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            try {
                did = tm.getDeviceId();
            } catch (SecurityException e) {
                did = null;
            }
            if (did == null) {
                did = "whatever";
            }
        }

        // A non-zero result means failure and is reported to the native side rather than thrown.
        if (m_player.StartPlay(url, m_src, urs, m_game_uid,
                did, m_curVbr, m_extra_info, m_is_free_flow) != 0) {
			synchronized(this){
 				if(m_handle != 0) {
					nativeOnError(m_handle);
				}
			}
        }

    }

    public void enableFreeFlow(boolean enable) {
        m_is_free_flow = enable;
    }

    public boolean isFreeFlowEnabled() {
        return m_is_free_flow;
    }

    /**
     * Unlike playLive, needs no login, account or bitrate; only the URL goes to StartPlay.
     */
    public void playVOD(String url) {
        m_url = url;
        initPlayer();
        // check status
        if (m_player.isPlaying()) {
            return;
        }

        if (m_player.StartPlay(url) != 0) {
            synchronized(this){
                if(m_handle != 0) {
                    nativeOnError(m_handle);
                }
            }
        }

    }

    /**
     * Only stores the source and account for the next playLive call.
     */
    public void login(String src, String urs, String password) {
        m_src = src;
        m_urs = urs;
    }

    public void setUserInfo(int uid, String did) {
        m_game_uid = uid;
        m_device_id = did;
    }

    public void setExtraInfo(String info) {
        if(info == null)
            m_extra_info = "";
        else
            m_extra_info = info;
    }

    /**
     * Leaves m_player null, so a later play call creates a new player and initPlayer registers the
     * listeners again.
     */
    public void stop() {
        if(m_player != null) {
            // 停止前取消注册所有 Event Listener
            m_player.setOnGetVbrListListener(null);
            m_player.setOnErrorListener(null);
            m_player.setOnReUpdateTextureListener(null);
            m_player.setOnCompletionListener(null);
            m_player.setOnReportStatics(null);
            m_player.setOnSeekCompleteListener(null);
            m_player.setNotifyIsFreeStreamListener(null);

            m_player.stop();

            m_player.release();
            m_player = null;
        }
    }

    public void setVolume(float vol) {
        if(m_player != null) {
            m_player.setVolume(vol, vol);
        }
    }

    public void setVbr(String vbr) {
        if(vbr == null || vbr.isEmpty()) {
            return;
        }

        // Example: with the list [high, low] and current high, setVbr(low) while playing releases
        // the player and calls playLive(m_url), which builds a new player using low; setVbr(ultra)
        // or setVbr(high) changes nothing. If the player was not playing, it is still released,
        // and the new bitrate waits for the next play call.
        boolean isStartPlay = false;
        boolean isReleaseCodec = false;
		if(m_vbrList == null) {
			m_curVbr = vbr;
            isReleaseCodec = true;
		    if(m_player != null && m_player.isPlaying()) {
			    isStartPlay = true;
			}
		}
		else if(!m_curVbr.equals(vbr) && m_vbrList.contains(vbr)) {
            m_curVbr = vbr;
            isReleaseCodec = true;
            if(m_player != null && m_player.isPlaying()) {
                isStartPlay = true;
            }
        }

        if(isReleaseCodec && m_player != null) {
            m_player.release();
            m_player = null;
        }

        if(isStartPlay) {
            playLive(m_url);
        }
    }

    public int getWidth() {
        return m_width;
    }
    
    public int getHeight() {
        return m_height;
    }
    
    public void updateExternal() {
        synchronized(this){
	    	// Uploads only when a new frame has been signalled since the last call; the flag is
	    	// cleared first so each signal leads to one upload.
	    	if(m_update_texture && m_player != null) {
                m_update_texture = false;
	            m_player.updateTextureContent();
	    	}            
 		}
    }

    public void setHandle(long handle) {
		synchronized(this){
			m_handle = handle;
		}
    }

    public long getDuration() {
        if(m_player != null) {
            return m_player.getDuration();
        }
        else {
            return 0;
        }
    }

    public long getCurrentPosition() {
        if(m_player != null) {
            return m_player.getCurrentPosition();
        }
        else {
            return 0;
        }
    }

    /**
     * An IllegalStateException from the player is logged and reported to the native side instead
     * of thrown; resume and seekTo do the same.
     */
    public void pause() {
        if(m_player != null) {
            try {
                m_player.pause();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                synchronized(this){
                    if(m_handle != 0) {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
    }

    public void resume() {
        if(m_player != null) {
            try {
                m_player.start();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                synchronized(this){
                    if(m_handle != 0) {
                        nativeOnError(m_handle);
                    }
                }
            }
        }

    }

    public void seekTo(long msec) {
        if(m_player != null) {
            try {
                m_player.seekTo(msec);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                synchronized(this){
                    if(m_handle != 0) {
                        nativeOnError(m_handle);
                    }
                }
            }
        }

    }

    public void setLoopCount(int num) {
        m_loop_count = num;
        if(m_player != null) {
            m_player.setLoopLocalFileNumber(num);
        }
    }

    public int getLoopCount() {
        return m_loop_count;
    }

    /**
     * Lifecycle pair: onResume restarts playback and unmutes, and onPause pauses and mutes
     * (setMuted 0 or 1). Unlike resume and pause, these do not catch player exceptions.
     */
    public void onResume() {
        if(m_player != null) {
            m_player.start();
            m_player.setMuted(0);
        }
    }

    public void onPause() {
        if(m_player != null) {
            m_player.pause();
            m_player.setMuted(1);
        }
    }

    /**
     * Same steps as destroy.
     */
    public void onDestroy() {
        setHandle(0);

        if(m_player != null) {
            m_player.release();
            m_player = null;
        }
    }

	@Override
	public void setVbrList(List<String> vbrList, String pClarity) {
        // Stores the list for setVbr, reads the player's current bitrate, and passes both to
        // native code as an array.
        m_vbrList = vbrList;

        if(m_player != null) {
            m_curVbr = m_player.getCurrentPlayVbr();
            synchronized(this){
			    if(m_handle!=0){
                    String[] list = new String[vbrList.size()];
                    nativeOnGetVbrList(m_handle, m_curVbr, vbrList.toArray(list));
			    }
            }
        }
		
	}

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {   
        // Returning true marks the error as handled by this listener.
        Log.e("NeoXCCPlayer", "Error: " + what + "," + extra);
        synchronized(this){
            if(m_handle != 0) {
                nativeOnError(m_handle);
            }
        }
        
        return true;
    }

    @Override
    public void onRequestUpdateTexture() {
    	synchronized(this){
    		// Each frame records the video size and flags a texture update; only the first one
    		// that arrives while a handle is set fires nativeOnVideoReady.
    		if (m_player != null) {
	    		m_width = m_player.getVideoWidth();
				m_height = m_player.getVideoHeight();
    		}
            m_update_texture = true;
            if(!m_is_video_ready && m_player != null && m_handle != 0) {
                m_is_video_ready = true;
                nativeOnVideoReady(m_handle);
            }
 		}
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        synchronized (this) {
            if(m_player != null && m_handle!=0){
                // Also marks the video as ready, so no later ready event fires for this object.
                m_is_video_ready = true;
                nativeOnVideoComplete(m_handle);
            }
        }

    }

    @Override
    public void reportHttpStatics(String info) {
        synchronized(this){
            if(m_handle!=0){
                nativeOnReportStat(m_handle, info);
            }
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        synchronized(this){
            if(m_player != null && m_handle!=0){
                nativeOnSeekComplete(m_handle);
            }
        }

    }

    @Override
    public void notifyIsFreeStream(int is_free_stream) {
        synchronized(this){
            if(m_player != null && m_handle!=0){
                // Stores the new free-stream state; native code is notified only when the flag was
                // already on before this call.
                boolean old_state = m_is_free_flow;
                m_is_free_flow = (is_free_stream != 0);
                if(old_state)
                    nativeOnFreeFlow(m_handle, m_is_free_flow);
            }
        }
    }

}
