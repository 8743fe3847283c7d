/*
 * Tests the reply input bar of TopicActivity: a reply with a smiley and a photo, text with
 * brackets and a dollar sign, the captcha dialog with its repeat guard, and the login redirect
 * when logged out. reply opens a topic with text already typed, and commit taps send without
 * waiting. Results are read from the newest comment the server holds for the topic.
 */
package com.jalsania.projectA.qq.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.login.LoginActivity;

public class TopicReplyTest extends ForumCase {

	/**
	 * Returns the first view, depth first, whose tag is a String; here it is used as the smiley to
	 * tap in the displayed panel.
	 */
	static View withStringTag(View root) {
		if (root.getTag() instanceof String) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withStringTag(((ViewGroup) root).getChildAt(i));
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	static TopicActivity reply(int topicId, String text) {
		TopicActivity a = TopicFragmentTest.open(topicId);
		type(a, text);
		return a;
	}

	static void type(Activity a, String text) {
		EditText box = (EditText) a.findViewById(R.id.inputbar_inputbox);
		box.setText(text);
		// Puts the cursor at the end, so inserted items go after the typed text, as the startsWith
		// check below expects.
		box.setSelection(text.length());
	}

	static void commit(TopicActivity a) {
		a.findViewById(R.id.inputbar_commit_button).performClick();
	}

	@Test
	public void replyWithSmileyAndPhoto() throws Exception {
		login("10002", "123456");
		final TopicActivity a = reply(5, "看着就香");
		LinearLayout icons = (LinearLayout) a.findViewById(R.id.inputbar_provider_container);
		((ViewGroup) a.findViewById(R.id.inputbar_special_provider_container)).getChildAt(0).performClick();
		// Lays the window out after opening the panel, before its items are searched and tapped.
		layout(a);
		withStringTag(a.findViewById(R.id.inputbar_panel_displayer)).performClick();
		// The smiley is inserted as bracketed text right after the typed words.
		assertTrue(text(a.getWindow().getDecorView(), R.id.inputbar_inputbox).startsWith("看着就香["));

		icons.getChildAt(0).performClick();
		layout(a);
		// The first provider icon opens the panel that holds take_photo.
		takePhoto(a, a.findViewById(R.id.take_photo));

		int before = newest(5).getIntValue("commentId");
		send(a);
		JSONObject c = newest(5);
		String html = c.getString("content");
		// The content is HTML: the smiley becomes an img from the emotion host, and the photo
		// becomes a second img, so the first and last img positions differ.
		assertTrue(html, html.startsWith("<p>看着就香<img src=\"http://emotion.example"));
		assertTrue(html, html.contains("<img src=\"http://") && html.indexOf("<img") != html.lastIndexOf("<img"));
	}

	@Test
	public void bracketedTextWithDollarIsSentAsTyped() throws Exception {
		login("10002", "123456");
		TopicActivity a = reply(5, "[原价$5]");
		send(a);
		// The text must arrive exactly as typed, wrapped only in a paragraph.
		assertEquals("<p>[原价$5]</p>", newest(5).getString("content"));
	}

	@Test
	public void captchaResendAndRepeatGuard() throws Exception {
		login("10003", "123456");
		final TopicActivity a = reply(3, "验证码之后的回复");
		commit(a);
		// Waits until the latest dialog is the captcha dialog.
		final TopicVerifyDialog verify = until(new Callable<TopicVerifyDialog>() {
			public TopicVerifyDialog call() {
				return ShadowDialog.getLatestDialog() instanceof TopicVerifyDialog ? (TopicVerifyDialog) ShadowDialog.getLatestDialog() : null;
			}
		});
		// The captcha is typed only after the server has issued one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.Api.lastCaptcha != null;
			}
		});
		((EditText) verify.findViewById(R.id.verify_inputbox)).setText(server.Api.lastCaptcha);
		verify.findViewById(R.id.verify_sure_bt).performClick();
		// The box clears only after the verified reply succeeds.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a.getWindow().getDecorView(), R.id.inputbar_inputbox).isEmpty();
			}
		});
		JSONObject c = newest(3);
		assertEquals("<p>验证码之后的回复</p>", c.getString("content"));

		type(a, "验证码之后的回复");
		commit(a);
		// Sending the same text again must show the repeat prompt at once, with no wait.
		assertTrue(dialogShows("已提交成功，不用重复提交啦！"));
		// The looper is given time in which a duplicate would reach the server; the newest
		// commentId must not change.
		idle(300);
		assertEquals(c.getIntValue("commentId"), newest(3).getIntValue("commentId"));
	}

	@Test
	public void loggedOutReplyOpensLogin() throws Exception {
		TopicActivity a = reply(5, "没登录");
		commit(a);
		// nextStarted returns nothing until the app starts an activity, so until polls it.
		Intent login = until(new Callable<Intent>() {
			public Intent call() {
				return nextStarted();
			}
		});
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
