/*
 * Robolectric tests for the web viewer and its handler of page-to-app calls. The first test clicks
 * a shareable song row from ShareDialogTest.songs(), starts WebViewerActivity with the intent that
 * click produced, and checks the loaded URL, the title and hardware acceleration. It then sends
 * "localshare" prompts through the WebChromeClient and follows the resulting WXEntryActivity
 * intent to its success tip. The second test calls AppLocalFuntionHandler.handler directly with
 * semicolon-separated strings. Both tests use AppTestCase's start, nextStarted and waitFor, and
 * expect nextStarted to give null when no activity was started.
 */
package com.jalsania.projectA.qq.web.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.share.ShareDialogTest;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboAuthActivity;
import com.jalsania.projectA.qq.wxapi.WXEntryActivity;

public class WebViewerActivityTest extends AppTestCase {

	/**
	 * Reads the first tip line of the latest dialog shown, which the first test checks after
	 * WXEntryActivity runs.
	 */
	static String shownTip() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_topic_tip_line01)).getText().toString();
	}

	@Test
	public void songOpensTheViewerWhosePageSharesThroughLocalshare() throws Exception {
		ListView songs = ShareDialogTest.songs();
		// Clicks only the first row that has a share view; the break keeps it to one started
		// intent.
		for (int i = 0; i < songs.getChildCount(); i++) {
			if (songs.getChildAt(i).findViewById(R.id.share) != null) {
				songs.getChildAt(i).performClick();
				break;
			}
		}
		Intent intent = nextStarted();
		String url = "http://web.portal.example/song/101.html";
		assertEquals(url, intent.getStringExtra("url"));
		WebViewerActivity viewer = start(WebViewerActivity.class, intent);
		WebView web = (WebView) viewer.findViewById(R.id.web_view);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("圈K歌", viewer.getSupportActionBar().getTitle());
		assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);

		// The receiver does nothing because the tests check only the boolean that onJsPrompt
		// returns.
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		});
		// a page of another site may not call the app's local functions
		String other = "http://othersite.example/song.html";
		assertFalse(shadowOf(web).getWebChromeClient().onJsPrompt(web, other, "localshare;3;好歌;" + other, "", result));
		assertNull(nextStarted());
		// The same call from the viewer's own URL is handled, and it starts WXEntryActivity.
		assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "localshare;3;好歌;" + url, "", result));
		Intent reply = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
		start(WXEntryActivity.class, reply);
		assertEquals("分享成功", shownTip());
	}

	@Test
	public void localCallsAreSplitBySemicolonsAndPickTheSharerByType() throws Exception {
		Activity page = start(Activity.class, new Intent());
		// With no saved weibo token, type 4 is expected to open WeiboAuthActivity.
		page.getSharedPreferences("weibo_access_token", 0).edit().clear().commit();
		AppLocalFuntionHandler handler = new AppLocalFuntionHandler(page);
		// Null input and a prefix other than localshare are not claimed. An empty URL, a
		// non-numeric type and type 9 are claimed but start nothing.
		assertFalse(handler.handler(null));
		assertFalse(handler.handler("share;2;c;http://l.example"));
		assertTrue(handler.handler("localshare;2;c;"));
		assertTrue(handler.handler("localshare;x;c;http://l.example"));
		assertTrue(handler.handler("localshare;9;c;http://l.example"));
		assertNull(nextStarted());

		assertTrue(handler.handler("localshare;4;c;http://l.example"));
		assertEquals(WeiboAuthActivity.class.getName(), nextStarted().getComponent().getClassName());
		// This reply may arrive late, so waitFor polls nextStarted until an intent appears.
		assertTrue(handler.handler("localshare;2;c;http://l.example;http://img0.imgsite.example/upload/seed/p1.png"));
		final Intent[] reply = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				reply[0] = nextStarted();
				return reply[0] != null;
			}
		});
		assertEquals(WXEntryActivity.class.getName(), reply[0].getComponent().getClassName());
	}
}
