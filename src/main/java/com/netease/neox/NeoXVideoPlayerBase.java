/*
 * Wraps an Android MediaPlayer and relays its prepare, completion, size-change, seek and error
 * events to native code through static native methods, keyed by a handle set with setHandle.
 * Methods that change player state do not act directly: they post a Runnable to the activity's UI
 * thread and return before the player has changed. open chooses the data source from a URI with a
 * scheme, an existing file, or an asset name. The callbacks, setHandle and destroy share the
 * handle under the instance lock, so once destroy clears it no further native calls are made.
 * onStop and onResume share the saved playing flag and position to pause and restore playback.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class NeoXVideoPlayerBase implements 
	MediaPlayer.OnPreparedListener, 
	MediaPlayer.OnCompletionListener,
	MediaPlayer.OnVideoSizeChangedListener, 
	MediaPlayer.OnSeekCompleteListener,
	MediaPlayer.OnErrorListener
{
    // 顺时针旋转角度表
    public static final int ROTATION_0		= 0;
    /**
     * These indices are what getRotation hands to nativeRotate; setRotation does not check that a
     * value lies in 0..3.
     */
    public static final int ROTATION_90		= 1;
    public static final int ROTATION_180	= 2;
    public static final int ROTATION_270	= 3;
	
	// javaToCpp 句柄
	protected long m_handle = 0;

	// app上下文
	protected Activity m_context = null;
	
	// 播放器
	protected MediaPlayer m_player = null;
	
	// 在prepare后播放
	private boolean m_start_after_prepare = false;
	
	// 旋转方向
	private int m_rotation = ROTATION_0;

    // 停止时如果正在播放，下一次resume时要恢复播放
    private boolean m_is_playing_when_stop = false;
    
    // 停止时播放到的位置
    private int m_playing_time = 0;
	
	/// 构造
	public NeoXVideoPlayerBase( Activity context )
	{
		// With a null context every posted method below returns at once and does nothing.
		m_context = context;

		// The listeners are registered before any data source is set, so the first prepare already
		// reports back.
		m_player = new MediaPlayer();
		m_player.setAudioStreamType( AudioManager.STREAM_MUSIC );
		m_player.setOnPreparedListener( this );
		m_player.setOnCompletionListener( this );
		m_player.setOnVideoSizeChangedListener( this );
		m_player.setOnSeekCompleteListener( this );
		m_player.setOnErrorListener( this );
	}
	
	// 打开视频文件，可能是网络文件，绝对路径，相对于assets路径
	// 返回成功和失败信息
	public boolean open( String _path )
	{
		if ( m_player != null )
		{
			try
			{
				// 优先判断是否为带协议的URI
				Uri uri = Uri.parse( _path );
				// A string with a scheme such as http: or content: counts as absolute; a plain
				// path like /sdcard/a.mp4 has no scheme and falls through to the file check.
				if ( uri != null && uri.isAbsolute() )
				{
					// URI数据源
					m_player.setDataSource( m_context, uri );
				}
				else
				{
					File file = new File( _path );
					// A path that is not an existing file is treated as an asset name; a missing
					// asset makes openFd throw, which is caught below and yields false.
					if ( file.exists() )
					{
						// 存在的绝对路径
						// The stream is closed once setDataSource returns or throws; the player
						// keeps its own copy of the descriptor.
						try ( FileInputStream fileStream = new FileInputStream( file ) )
						{
							m_player.setDataSource( fileStream.getFD() );
						}
					}
					else
					{
						// assets文件
				        try ( AssetFileDescriptor afd = m_context.getAssets().openFd( _path ) )
				        {
				            // The offset and length are needed because the asset descriptor covers
				            // the whole package file, not just this entry.
				            m_player.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
				        }
					}
				}

				// True only means a data source was set; prepare or prepareAndStart must still be
				// called before playback.
				return true;
			}
			catch ( FileNotFoundException ex )
			{
				ex.printStackTrace();
			}
			catch ( IllegalStateException ex )
			{
				ex.printStackTrace();
			}
			catch ( IllegalArgumentException ex )
			{
				ex.printStackTrace();
			}
			catch ( IOException ex )
			{
				ex.printStackTrace();
			}
			catch ( SecurityException ex )
			{
				ex.printStackTrace();
			}
		}

		// Also reached after destroy has nulled the player.
		return false;
	}
	
	// 获取当前播放位置
	public int getCurrentPosition()
	{
		if ( m_player != null )
		{
			// The getters run on the caller's thread, unlike the posted methods that change state.
			return m_player.getCurrentPosition();
		}
		
		return 0;
	}
	
	// 获取总时间
	public int getDuration()
	{
		if ( m_player != null )
		{
			return m_player.getDuration();
		}
		
		return 0;
	}

	// 获得视频宽度
	public int getVideoWidth()
	{
		if ( m_player != null )
		{
			return m_player.getVideoWidth();
		}
		
		return 0;
	}
	
	// 获得视频高度
	public int getVideoHeight()
	{
		if ( m_player != null )
		{
			return m_player.getVideoHeight();
		}
		
		return 0;
	}
	
	// 设置是否循环
	public void setLooping( boolean _is_looping )
	{
		if ( m_player != null )
		{
			m_player.setLooping( _is_looping );
		}
	}
	
	// 是否循环
	public boolean isLooping()
	{
		if ( m_player != null )
		{
			return m_player.isLooping();
		}
		
		return false;
	}
	
	// 是否正在播放
	public boolean isPlaying()
	{
		if ( m_player != null )
		{
            try
            {
                // An IllegalStateException here is reported as not playing.
                return m_player.isPlaying();
            }
            catch ( IllegalStateException ex )
            {
                ex.printStackTrace();
            }
		}
		
		return false;
	}
	
	// 暂停
	public void pause()
	{
		if ( m_context == null ) return;

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// Checked inside the Runnable because destroy may have nulled the player before
				// this runs.
				if ( m_player != null )
	            {
	                try
	                {
	                    m_player.pause();
	                }
	                catch ( IllegalStateException ex )
	                {
	                    ex.printStackTrace();
	                }
	            }
			}
		});
	}
	
	
	// 准备
	public void prepare()
	{
		if ( m_context == null ) return;

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if ( m_player != null )
				{
					try
					{
						// Clearing the flag stops a plain prepare from auto-starting when it
						// follows an earlier prepareAndStart.
						m_start_after_prepare = false;
						m_player.prepareAsync();
					}
					catch ( IllegalStateException ex )
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}

	// 重置播放器，回到IDLE状态
	public void reset()
	{
		if ( m_context == null ) return;

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if ( m_player != null )
				{
					// After a reset the player has no data source, so open must be called again
					// before preparing.
					m_player.reset();
				}
			}
		});
	}
	
	// 跳转到指定位置
	public void seekTo( final int _msec )
	{
		if ( m_context == null ) return;

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if ( m_player != null )
				{
					try
					{
						m_player.seekTo( _msec );
					}
					catch ( IllegalStateException ex )
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
	// 开始播放
	public void start()
	{
		if ( m_context == null ) return;

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if ( m_player != null )
				{
					try
					{
						m_player.start();
					}
					catch ( IllegalStateException ex )
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
	// 停止
	public void stop()
	{
		if ( m_context == null ) return;

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if ( m_player != null )
				{
					try
					{
						m_player.stop();
					}
					catch ( IllegalStateException ex )
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}	
	
	// 异步装载，完成后开始播放
	public void prepareAndStart()
	{
		if ( m_context == null ) return;

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if ( m_player != null )
				{
					try
					{
						// onPrepared reads this flag to start playback once loading finishes.
						m_start_after_prepare = true;
						m_player.prepareAsync();
					}
					catch ( IllegalStateException ex )
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
	// 设置旋转方向
	public void setRotation( int _rot )
	{
		m_rotation = _rot;
	}
	
	// 获得旋转方向
	public int getRotation()
	{
		return m_rotation;
	}
	
	// 设置句柄
	public void setHandle( long _handle )
	{
		synchronized( this )
		{
			// Taken under the lock the callbacks use, so a callback never sees the handle change
			// midway.
			m_handle = _handle;
		}
	}

    // 销毁播放器
    void destroy()
    {
    	// Cleared at once on the calling thread, before the posted release, so events arriving in
    	// between skip the native calls.
    	setHandle( 0 );
    	
		if ( m_context == null ) return;

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if ( m_player != null )
				{
					m_player.reset();
					m_player.release();
					// Nulled so Runnables posted after this one find no player and do nothing.
					m_player = null;
				}
			}
		});
    }

    // 进入后台
    void onStop()
    {
    	// State is saved only if playing; the position is read now, while the pause itself is
    	// posted.
    	if ( isPlaying() )
    	{
    		m_is_playing_when_stop = true;
    		m_playing_time = getCurrentPosition();
    		pause();
    	}
    }

    // 切回前台
    void onResume()
    {
    	if ( m_is_playing_when_stop )
    	{
            // Both calls post to the same UI thread, so the start Runnable runs before the seek
            // Runnable.
            start();
            seekTo( m_playing_time );
    	}
    	
    	// Always cleared, so a second resume without an intervening stop does not restart
    	// playback.
    	m_is_playing_when_stop = false;
    }
    
	// 跳转完成回调
	public void onSeekComplete( MediaPlayer _mp )
	{
		synchronized( this )
		{
			// A zero handle means no native peer is attached or it has been detached by destroy.
			if ( m_handle != 0 )
			{
				nativeOnSeekComplete( m_handle );
			}
		}
	}

	// 视频大小变化
	public void onVideoSizeChanged( MediaPlayer _mp, int _width, int _height )
	{
		synchronized( this )
		{
			if ( m_handle != 0 )
			{
				nativeOnVideoSizeChanged( m_handle, _width, _height );
			}
		}
	}
	
	// 播放完成回调
	public void onCompletion( MediaPlayer _mp )
	{
		synchronized( this )
		{
			if ( m_handle != 0 )
			{
				nativeOnCompletion( m_handle );
			}
		}
	}
	
	// 视频装载回调
	public void onPrepared( MediaPlayer _mp )
	{
		synchronized( this )
		{
			if ( m_handle != 0 )
			{
				nativeOnPrepared( m_handle );
				
				// Auto-start happens only while a handle is set, so a player destroyed during
				// loading is not started.
				if ( m_start_after_prepare )
				{
					m_start_after_prepare = false;
					try
					{
						_mp.start();
					}
					catch ( IllegalStateException ex )
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	// 错误
	public boolean onError( MediaPlayer _mp, int _what, int _extra )
	{
		synchronized( this )
		{
			if ( m_handle != 0 )
			{
				nativeOnError( m_handle, _what, _extra );
			}
		}
		
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion.
		return false;
	}
	
	public static native void nativeOnCompletion( long _handle );
	public static native void nativeOnError( long _handle, int _what, int _extra );
	public static native void nativeOnPrepared( long _handle );
	public static native void nativeOnSeekComplete( long _handle );
	public static native void nativeOnVideoSizeChanged( long _handle, int _width, int _height );
	public static native void nativeRotate( float[] _mat, int _rot );
}
