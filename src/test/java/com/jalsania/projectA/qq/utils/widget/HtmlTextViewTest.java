/*
 * Tests HtmlTextView, which turns an HTML string into child views: text runs become TextViews, and
 * img tags become GifViews or tappable images. Tapping an image starts ImageViewerActivity, and
 * tapping one with a vurl starts WebViewerActivity on the video's page. A long press copies the
 * text with each image replaced by "[图片]". The second test also checks how ImageUtil rewrites
 * image URLs into sized forms.
 */
package com.jalsania.projectA.qq.utils.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.imageviewer.ImageViewerActivity;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.jalsania.projectA.qq.utils.gif.GifCacher;
import com.jalsania.projectA.qq.utils.gif.GifView;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;

public class HtmlTextViewTest extends AppTestCase {
	static final String PIC = "http://img0.pictures.example/upload/seed/p1.png";

	static HtmlTextView content(String html) {
		// Each call starts a new plain Activity and attaches the view to it before setText builds
		// the children.
		Activity activity = start(Activity.class, new Intent());
		HtmlTextView view = new HtmlTextView(activity);
		activity.setContentView(view);
		view.setText(html);
		return view;
	}

	/** The viewer's intent a tap on the image child at index starts. */
	static Intent tap(HtmlTextView view, int index) {
		// Clicks the child at index and returns the next Intent started, which is what the tap
		// opened.
		view.getChildAt(index).performClick();
		return nextStarted();
	}

	@Test
	public void htmlBecomesTextImagesGifsAndSmileysThatOpenViewers() throws Exception {
		final String gif = "http://img0.pictures.example/upload/seed/dance.gif";
		HtmlTextView view = content("看<img src=\"http://emotion.example/emotion/images/normal/c-01.gif\"/>图<img src=\"" + PIC
				+ "\"/><img src=\"" + gif + "\"/><img src=\"" + PIC + "\" vurl=\"http://player.56.com/v/open_MTIz.swf\"/>");
		// The six children are "看", the smiley GifView, "图", the PIC image, the gif's GifView and
		// the video image.
		assertEquals(6, view.getChildCount());
		assertEquals("看", ((TextView) view.getChildAt(0)).getText().toString());
		assertTrue(view.getChildAt(1) instanceof GifView && view.getChildAt(4) instanceof GifView);
		// The test waits until the gif has reached GifCacher before it taps anything.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GifCacher.getInstance().get(gif) != null;
			}
		});

		Intent image = tap(view, 3);
		assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
		Intent video = tap(view, 5);
		assertEquals(WebViewerActivity.class.getName(), video.getComponent().getClassName());
		// The player's swf vurl "open_MTIz.swf" is turned into the page URL "v_MTIz.html", which
		// the viewer opens with hardware acceleration.
		assertEquals("http://www.56.com/u/v_MTIz.html", video.getStringExtra("url"));
		assertTrue(video.getBooleanExtra("hardwareAccelerated", false));

		view.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// All four img tags, the smiley included, become "[图片]" in the copied text.
		assertEquals("看[图片]图[图片][图片][图片]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void onlyTheSiteImageHostsAreResized() throws Exception {
		String wrapped = "http://img0.pictures.example/dynamic/qq/getImg?size=tiny&src=" + PIC;
		String other = "http://img0.imgsite.example/upload/seed/p1.png";
		HtmlTextView view = content("<img src=\"" + wrapped + "\"/><img src=\"" + other + "\"/>");
		Intent site = tap(view, 0);
		// A wrapped size=tiny URL opens at size=middle, with size=small as the loading image; the
		// image on the other host is passed on unchanged.
		assertEquals("http://img0.pictures.example/dynamic/qq/getImg?size=middle&src=" + PIC, site.getStringExtra("IMAGE_PATH"));
		assertEquals("http://img0.pictures.example/dynamic/qq/getImg?size=small&src=" + PIC, site.getStringExtra("LODING_IMAGE_PATH"));
		assertEquals(other, tap(view, 1).getStringExtra("IMAGE_PATH"));

		String dynamic = "http://img0.imgsite.example/dynamic/qq/getImg?size=%s&src=%s";
		// For the imgsite host, ImageUtil wraps the URL in that host's getImg form, and turning a
		// tiny URL into middle replaces the size rather than nesting a second wrapper.
		assertEquals(String.format(dynamic, "small", other), ImageUtil.getSmallImageUrl(other));
		assertEquals(String.format(dynamic, "middle", other), ImageUtil.getMiddleImageUrl(ImageUtil.getTinyImageUrl(other)));
		String otherSite = "http://img0.othersite.example/upload/a.png";
		assertEquals(String.format(dynamic, "tiny", otherSite), ImageUtil.getTinyImageUrl(otherSite));
		assertEquals(PIC, ImageUtil.getSmallImageUrl(PIC));
		assertNull(ImageUtil.getSmallImageUrl(null));
		// getSourceImageUrl strips a single "_small" suffix, but "a_small_small" comes back
		// unchanged.
		assertEquals("http://h.example/a.png", ImageUtil.getSourceImageUrl("http://h.example/a_small.png"));
		assertEquals("http://h.example/a_small_small.png", ImageUtil.getSourceImageUrl("http://h.example/a_small_small.png"));
	}
}
