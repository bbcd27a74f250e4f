/*
 * Checks SocialNtsdk on a started Launcher: which args each platform's share carries, how images
 * are scaled, which app types are served, and how share ends reach the engine. Most tests replace
 * the share-end listener to capture the args; the last keeps the Launcher's listener, so its
 * results show up in Engine.calls.
 */
package com.netease.frxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.netease.neox.engine.Engine;
import com.netease.ntsharesdk.ShareArgs;
import com.netease.ntsharesdk.ShareMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialNtsdkTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SocialNtsdk social;
	/**
	 * Share args keyed by platform name and filled by catchArgs; a later share to the same
	 * platform replaces the earlier one.
	 */
	private final Map<String, ShareArgs> shared = new HashMap<String, ShareArgs>();

	@Before
	public void start() {
		Engine.calls.clear();
		// Takes the SocialNtsdk held by a Launcher that GameHost has fully started.
		social = GameHost.start().m_social;
	}

	/** A 2000x1000 screenshot file. */
	private String image() throws Exception {
		String image = new File(tmp.getRoot(), "shot.png").getPath();
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A 2:1 image, large enough that both the full image and its thumbnail are scaled
			// down.
			Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return image;
	}

	/** Catches each share's args in place of the listener the Launcher set. */
	private void catchArgs() {
		ShareMgr.getInst().setShareEndListener((pf, result, args) -> shared.put(pf, args));
	}

	private static void assertSize(int width, int height, Object bitmap) {
		assertEquals(width + "x" + height, ((Bitmap) bitmap).getWidth() + "x" + ((Bitmap) bitmap).getHeight());
	}

	@Test
	public void sharesTextWithToBlogExceptForWeibo() {
		catchArgs();
		assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_WEIXIN, "T", "hello", null, true));
		assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_SINA_WEIBO, "T", "hello", null, true));
		assertEquals("hello", shared.get("Weixin").getValue("text"));
		assertEquals("T", shared.get("Weixin").getValue("title"));
		// Passing true as the last argument adds to_blog as "1", but Weibo never gets it.
		assertEquals("1", shared.get("Weixin").getValue("to_blog"));
		assertNull(shared.get("Weibo").getValue("to_blog"));
	}

	@Test
	public void sharesALinkWithTheImageAsThumbnail() throws Exception {
		catchArgs();
		// Text that is a URL is shared as url, and the image serves only as the thumbnail.
		social.shareToFriend(SocialNtsdk.SOCIAL_YIXIN, "T", "http://game/x", image(), false);
		ShareArgs args = shared.get("Yixin");
		assertEquals("http://game/x", args.getValue("url"));
		assertSize(150, 75, args.getValue("thumb_data"));
		assertNull(args.getValue("img_data"));
		assertNull(args.getValue("to_blog"));
	}

	@Test
	public void sharesAnImageScaledOrAsAPathForQQ() throws Exception {
		catchArgs();
		String image = image();
		social.shareToFriend(SocialNtsdk.SOCIAL_WEIXIN, "T", "look", image, false);
		social.shareToFriend(SocialNtsdk.SOCIAL_QQ, "T", "look", image, false);
		// The 2000x1000 image is scaled to 1280x640, keeping its 2:1 ratio, and the thumbnail to
		// 150x75.
		assertSize(1280, 640, shared.get("Weixin").getValue("img_data"));
		assertSize(150, 75, shared.get("Weixin").getValue("thumb_data"));
		// QQ gets the file path instead of image data, but still gets a scaled thumbnail.
		assertEquals(image, shared.get("QQ").getValue("img_path"));
		assertNull(shared.get("QQ").getValue("img_data"));
		assertSize(150, 75, shared.get("QQ").getValue("thumb_data"));
	}

	@Test
	public void unknownAppTypeIsNotShared() {
		catchArgs();
		// App type 9 is not served: the call returns false, nothing is shared and no
		// NativeInterface call is made.
		assertFalse(social.shareToFriend(9, "T", "hello", null, false));
		assertTrue(shared.isEmpty());
		assertTrue(Engine.calls.stream().noneMatch(c -> c.startsWith("NativeInterface")));
	}

	@Test
	public void hasShareAppAnswersForThePlatformsTheShareSdkServes() {
		assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_YIXIN));
		assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_WEIXIN));
		assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_SINA_WEIBO));
		assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_QQ));
		assertFalse(social.hasShareApp(9));
	}

	@Test
	public void eachShareEndReachesTheEngineWithZeroOnceUpdateApiGaveTheKey() {
		// Only Weixin is given a key.
		social.updateApi(SocialNtsdk.SOCIAL_WEIXIN, "wx-key");
		social.shareToFriend(SocialNtsdk.SOCIAL_WEIXIN, "T", "hello", null, false);
		social.shareToFriend(SocialNtsdk.SOCIAL_YIXIN, "T", "hello", null, false);
		// The Weixin share ends with 0 and an empty message, while Yixin, given no key, ends with
		// 1 and its reason; these are the last two engine calls.
		assertEquals("NativeInterface.NativeOnShareEnd(3, 0, )", Engine.calls.get(Engine.calls.size() - 2));
		assertEquals("NativeInterface.NativeOnShareEnd(1, 1, Yixin is not set up)", Engine.calls.get(Engine.calls.size() - 1));
	}
}
