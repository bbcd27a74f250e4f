/*
 * Bridges the game's native code to the share SDK. initialize caches which of four platforms
 * ShareMgr reports, and shareToFriend builds ShareArgs from text, link and image, then posts the
 * share to the UI thread. onShareEnd maps the platform name back to its numeric code for
 * NativeInterface, so codes and names must stay paired in all three places.
 */
package com.netease.frxy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.neox.NativeInterface;
import com.netease.ntsharesdk.OnShareEndListener;
import com.netease.ntsharesdk.ShareArgs;
import com.netease.ntsharesdk.ShareMgr;

public class SocialNtsdk implements OnShareEndListener {
	
	public final static int SOCIAL_YIXIN = 1;
	public final static int SOCIAL_SINA_WEIBO = 2;
	public final static int SOCIAL_WEIXIN = 3;
	public final static int SOCIAL_QQ = 4;
	/**
	 * Longest-side pixel limits: thumbnails are scaled down to 150, shared images to 1280.
	 */
	private final static int THUMB_SIZE = 150;
	private final static int MAX_SHARE_SIZE = 1280;
	
	private Activity m_context;
	/**
	 * hasShareApp reads the four flags below, which stay false until initialize has run.
	 */
	private boolean m_is_init = false;
	private boolean m_has_yixin = false;
	private boolean m_has_weibo = false;
	private boolean m_has_weixin = false;
	private boolean m_has_qq = false;

	public SocialNtsdk(Activity context) {
		m_context = context;
	}
	
	/**
	 * Runs the platform queries once; later calls do nothing, so platforms added afterwards are
	 * not seen.
	 */
	public void initialize() {
		if (!m_is_init) {
			m_has_yixin = ShareMgr.getInst().hasPlatform("Yixin");
			m_has_weixin = ShareMgr.getInst().hasPlatform("Weixin");
			m_has_weibo = ShareMgr.getInst().hasPlatform("Weibo");
			m_has_qq = ShareMgr.getInst().hasPlatform("QQ");
			m_is_init = true;
		}
	}
	
	/**
	 * Maps a code to the platform name ShareMgr expects; unknown codes give null, which callers
	 * treat as unsupported.
	 */
	public String getSharePlatform(int app_type) {
		return (app_type == SOCIAL_YIXIN)?"Yixin":(
			(app_type == SOCIAL_SINA_WEIBO)?"Weibo":(
			(app_type == SOCIAL_WEIXIN)?"Weixin":(
			(app_type == SOCIAL_QQ)?"QQ":null)));
	}
	
	public boolean hasShareApp(int app_type) {
		return (app_type == SOCIAL_YIXIN)?m_has_yixin:(
			(app_type == SOCIAL_WEIXIN)?m_has_weixin:(
			(app_type == SOCIAL_SINA_WEIBO)?m_has_weibo:(
			(app_type == SOCIAL_QQ)?m_has_qq:false)));
	}
	
	/**
	 * Returns false only for an unknown code; true means only that the share was posted. message
	 * must not be null, because startsWith is called on it.
	 */
	public boolean shareToFriend(int app_type, String title, String message, String image_path, boolean cycle) {
		final String platform_name = getSharePlatform(app_type);
		
		if (platform_name == null) {
			return false;
		}
		
		final ShareArgs args = new ShareArgs();
		
		args.setValue("text", message);
		
        // A message starting with http is sent as a link, with the image used only as a thumbnail;
        // otherwise the image itself is attached.
        if (message.startsWith("http")) {
        	args.setValue("title", title); //title
        	args.setValue("url", message); //url
        	if (image_path != null) {
        		Bitmap bmp = BitmapFactory.decodeFile(image_path);
        		Bitmap thumb_bmp = getThumbBitmap(bmp);
        		checkShareBitmap(bmp);
            	args.setValue("thumb_data", thumb_bmp);
        	}
        } else {
        	args.setValue("title", title); //title
        	if (image_path != null) {
        		Bitmap bmp = BitmapFactory.decodeFile(image_path);
        		Bitmap thumb_bmp = getThumbBitmap(bmp);
        		// QQ gets the file path instead of decoded pixels, while other platforms get the
        		// image capped at 1280.
        		if (app_type != SOCIAL_QQ) {
        			bmp = checkShareBitmap(bmp);
        			args.setValue("img_data", bmp);
        		} else {
    				args.setValue("img_path", image_path);
    			}
        		args.setValue("thumb_data", thumb_bmp);
        	}
        }
        
        if ((cycle) && (app_type != SOCIAL_SINA_WEIBO)) {
        	args.setValue("to_blog", "1");
        }

        // ShareMgr.share runs on the activity's UI thread whichever thread calls this method.
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ShareMgr.getInst().share(args,platform_name);
            }
        });

		return true;
	}
	
	/**
	 * Hands a key to the platform's API on the UI thread; unknown codes are ignored.
	 */
	public void updateApi(int app_type, String key) {
		final String platform = getSharePlatform(app_type);
		if (platform == null) {
			return ;
		}
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ShareMgr.getInst().updateApi(key, platform);
            }
        });
	}
	
	/**
	 * Shrinks to a longest side of 1280 and recycles the source when it scales; e.g. 2560x1440
	 * gives scale 0.5 and 1280x720. Smaller images and null come back unchanged.
	 */
	private Bitmap checkShareBitmap(Bitmap source) {
		if (source != null) {
			int vw = source.getWidth();
			int vh = source.getHeight();
			float scale = MAX_SHARE_SIZE / (float) Math.max(vw, vh);
			if (scale < 1) {
				int newWidth = (int) (vw * scale);
	            int newHeight = (int) (vh * scale);
	            Bitmap thumbBmp = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
	            source.recycle();
	            return thumbBmp;
			} else {
				return source;
			}
		}
		
		return source;
	}
	
	/**
	 * Same scaling with a 150 limit and filtering, but the source is kept: 300x200 gives scale 0.5
	 * and 150x100, while a 100x80 image is returned as the same object.
	 */
	private Bitmap getThumbBitmap(Bitmap source) {
		if (source != null) {
			int vw = source.getWidth();
			int vh = source.getHeight();
			float scale = THUMB_SIZE / (float) Math.max(vw, vh);
			if (scale < 1) {
				int newWidth = (int) (vw * scale);
	            int newHeight = (int) (vh * scale);
	            return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
			} else {
				return source;
			}
		}
		
		return source;
	}

	/**
	 * Unknown platform names are dropped without notifying native code.
	 */
	@Override
	public void onShareEnd(String pf, int result, ShareArgs args) {
		int pf_code = 0;
		
		if ("Yixin".equals(pf)) {
			pf_code = SOCIAL_YIXIN;
		} else if ("Weibo".equals(pf)) {
			pf_code = SOCIAL_SINA_WEIBO;
		} else if ("Weixin".equals(pf)) {
			pf_code = SOCIAL_WEIXIN;
		} else if ("QQ".equals(pf)) {
			pf_code = SOCIAL_QQ;
		} else {
			return;
		}
		
		String fail_msg = null;
		if (args != null) {
			fail_msg = args.getFailMsg();
		}
		
		// A missing failure message is sent as an empty string rather than null.
		NativeInterface.NativeOnShareEnd(pf_code, result, (fail_msg == null)?"":fail_msg);
	}
}
