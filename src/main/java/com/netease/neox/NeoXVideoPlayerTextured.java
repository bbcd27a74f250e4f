/*
 * Extends the base player to draw video frames into a GLES texture: bindTexture wraps a texture id
 * in a SurfaceTexture and makes it the player's output, onFrameAvailable marks that a new frame is
 * waiting, and updateTexture latches that frame and returns a texture-coordinate matrix adjusted
 * for flips and rotation. The frame flag is shared between the frame callback and updateTexture
 * under the instance lock. A texture can be bound only once per instance.
 */
package com.netease.neox;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;

// 基于纹理的视频播放器
public class NeoXVideoPlayerTextured extends NeoXVideoPlayerBase
	implements  SurfaceTexture.OnFrameAvailableListener
{
	// 是否需要更新纹理
	private boolean m_update_texture = false;
	// 视频帧存储到的纹理
	private int m_texture_id = 0;
    // 视频帧输出的SurfaceTexture
	private SurfaceTexture m_surface_texture = null;
	// 变换矩阵
	private float[] m_transform = new float[16];
	
	public NeoXVideoPlayerTextured( Activity _context )
	{
		super( _context );
	}

	// 绑定纹理
	public boolean bindTexture( int _texture_id )
	{
		// A zero id is rejected because m_texture_id uses zero to mean unbound; once set, later
		// calls return false.
		if ( m_player != null && m_texture_id == 0 && _texture_id != 0 )
		{
			try
			{
				m_surface_texture = new SurfaceTexture( _texture_id );
				m_texture_id = _texture_id;
				
				Surface surface = new Surface( m_surface_texture );
				m_player.setSurface( surface );
				// Only the local Surface wrapper is released here; the SurfaceTexture stays in the
				// field until destroy.
				surface.release();
				
				m_surface_texture.setOnFrameAvailableListener( this );
				return true;
			}
			catch ( Surface.OutOfResourcesException ex )
			{
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	// 是否已经绑定
	public boolean isTextureBound()
	{
		return m_texture_id != 0;
	}

	// 将帧缓冲更新到纹理
	public float[] updateTexture()
	{
        synchronized( this )
        {
	        // updateTexImage must run on the thread whose GL context owns the texture, so this
	        // method belongs on the render thread.
	        if ( m_update_texture && m_surface_texture != null )
	        {
				// 如果有新的帧，更新纹理到当前纹理
				m_surface_texture.updateTexImage();
	            m_update_texture = false;
	        }
	        
	        if ( m_surface_texture != null )
	        {
				// 获取从纹理坐标到GLES纹理坐标的变换
	        	m_surface_texture.getTransformMatrix( m_transform );

	        	// 翻转V坐标
    	    	m_transform[ 1 ] = m_transform[ 3 ] - m_transform[ 1 ]; 
    	    	// Each column of the column-major matrix gets row one replaced by row three minus
    	    	// itself: with an identity input, m[5] becomes 0-1 = -1 and m[13] becomes 1-0 = 1,
    	    	// so v maps to 1 - v.
    	    	m_transform[ 5 ] = m_transform[ 7 ] - m_transform[ 5 ]; 
    	    	m_transform[ 9 ] = m_transform[ 11 ]- m_transform[ 9 ]; 
    	    	m_transform[ 13 ]= m_transform[ 15 ]- m_transform[ 13 ];
    	    	// 宽度小于高度时，翻转U坐标并把V坐标翻转回来
    	    	if ( m_player.getVideoWidth() < m_player.getVideoHeight() )
    	    	{
	    	    	// For a portrait video such as 720x1280, u is flipped the same way, and V is
	    	    	// flipped a second time, which restores it to the matrix's original V terms.
	    	    	m_transform[ 0 ] = m_transform[ 3 ] - m_transform[ 0 ]; 
	    	    	m_transform[ 1 ] = m_transform[ 3 ] - m_transform[ 1 ]; 
	    	    	m_transform[ 4 ] = m_transform[ 7 ] - m_transform[ 4 ]; 
	    	    	m_transform[ 5 ] = m_transform[ 7 ] - m_transform[ 5 ]; 
	    	    	m_transform[ 8 ] = m_transform[ 11 ]- m_transform[ 8 ]; 
	    	    	m_transform[ 9 ] = m_transform[ 11 ]- m_transform[ 9 ]; 
	    	    	m_transform[ 12 ]= m_transform[ 15 ]- m_transform[ 12 ];
	    	    	m_transform[ 13 ]= m_transform[ 15 ]- m_transform[ 13 ];
    	    	}
        		// The same array is returned on every call, so a caller holding it sees the next
        		// call's values.
        		nativeRotate( m_transform, getRotation() );
        		return m_transform;
	        }
	        
        	// Null before a texture is bound or after destroy.
        	return null;
        }
	}
	
	// 新的帧来到时调用
    public void onFrameAvailable( SurfaceTexture _surface )
    {
        synchronized( this )
        {
            // Only a flag is set here; the frame is latched later by updateTexture.
            m_update_texture = true;
        }
    }
    
    // 销毁播放器
    public void destroy()
    {
    	super.destroy();

    	// m_texture_id is not reset, so after destroy bindTexture keeps returning false and
    	// isTextureBound stays true.
    	if ( m_surface_texture != null ) m_surface_texture.release();
    	m_surface_texture = null;
    }
}
