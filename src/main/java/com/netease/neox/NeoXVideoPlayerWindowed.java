/*
 * Plays video into a full-screen SurfaceView laid over the activity's content; the view is built
 * and removed on the UI thread, and its surface callbacks attach or detach the player's display.
 */
package com.netease.neox;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

// 基于窗口的视频播放器：视频画在加到activity上的SurfaceView里
public class NeoXVideoPlayerWindowed extends NeoXVideoPlayerBase
	implements SurfaceHolder.Callback
{
	// 视频显示的view
	private SurfaceView m_view = null;

	public NeoXVideoPlayerWindowed( Activity _context )
	{
		super( _context );

		// 修改只能在ui线程
		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// Built on the UI thread, so m_view may still be null just after the constructor
				// returns.
				m_view = new SurfaceView( m_context );
				m_view.getHolder().addCallback( NeoXVideoPlayerWindowed.this );
				m_context.addContentView( m_view, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
			}
		});
	}

	public void surfaceCreated( SurfaceHolder _holder )
	{
		// With no player yet, nothing is attached here.
		if ( m_player != null ) m_player.setDisplay( _holder );
	}

	public void surfaceChanged( SurfaceHolder _holder, int _format, int _width, int _height )
	{
	}

	public void surfaceDestroyed( SurfaceHolder _holder )
	{
		if ( m_player != null ) m_player.setDisplay( null );
	}

	// 销毁播放器，移除view
	public void destroy()
	{
		super.destroy();

		m_context.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// A view never added or already removed is left alone; m_view is cleared either
				// way.
				if ( m_view != null && m_view.getParent() != null )
				{
					m_view.getHolder().removeCallback( NeoXVideoPlayerWindowed.this );
					( (ViewGroup) m_view.getParent() ).removeView( m_view );
				}
				m_view = null;
			}
		});
	}
}
