/*
 * Tests posting new topics. `open` starts `SubmitActivity` for a given `TTQ_ID`, waits until the
 * fragment has built `submitBlock` and then fills the title and content. `submit` fires menu item
 * `one` and polls until an activity is started. Tests then check the stored topic in
 * `server.Api.topics`.
 */
package com.jalsania.projectA.qq.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.temporary.TemporaryActivity;
import com.jalsania.projectA.qq.topic.ForumCase;
import com.jalsania.projectA.qq.topic.TopicActivity;

public class SubmitTest extends ForumCase {

	static SubmitActivity open(int ttqId, String title, String content) throws Exception {
		final SubmitActivity a = start(SubmitActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SubmitActivity.class).putExtra(SubmitActivity.TTQ_ID, ttqId));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The text fields are filled only after `submitBlock` exists, which marks the
				// fragment as set up.
				return fragment(a, SubmitFragment.class).submitBlock != null;
			}
		});
		((EditText) a.findViewById(R.id.submit_et_title)).setText(title);
		((EditText) a.findViewById(R.id.submit_et_content)).setText(content);
		return a;
	}

	static Intent submit(SubmitActivity a) throws Exception {
		// The menu selection is called directly. Posting finishes asynchronously, so `until` keeps
		// polling `nextStarted` until it is non-null.
		a.onMenuItemSelected(0, new RoboMenuItem(R.id.one));
		return until(new Callable<Intent>() {
			public Intent call() {
				return nextStarted();
			}
		});
	}

	@Test
	public void managerPostsWithAPhotoAndLandsOnIt() throws Exception {
		// Account 10001 posts to group 10 with a photo taken through the upload dialog.
		login("10001", "123456");
		SubmitActivity a = open(10, "管理员发的新话题", "图文内容");
		fragment(a, SubmitFragment.class).imageUpload.performClick();
		takePhoto(a, ShadowDialog.getLatestDialog().findViewById(R.id.cute_photo_take));

		Intent next = submit(a);
		assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
		JSONObject topic = server.Api.topics.get(next.getIntExtra("topicId", 0));
		assertEquals("管理员发的新话题", topic.getString("title"));
		// The stored content must be the text paragraph with an image paragraph nested inside.
		// Only the image URL may vary.
		assertTrue(topic.getString("content"), topic.getString("content").matches("<p>图文内容<p><img src=\"http://[^\"]+\"></img></p></p>"));
	}

	@Test
	public void titleNeedsFiveCharactersAndMembersSeeThePreview() throws Exception {
		login("10002", "123456");
		// Account 10002 tries a four-character title first. The submit must show the title error
		// dialog and add no topic.
		SubmitActivity a = open(10, "四个字啊", "预览内容");
		int topics = server.Api.topics.size();
		a.onMenuItemSelected(0, new RoboMenuItem(R.id.one));
		assertTrue(dialogShows(a.getString(R.string.submit_title_null_error)));
		idle(300);
		assertEquals(topics, server.Api.topics.size());

		((EditText) a.findViewById(R.id.submit_et_title)).setText("五个字的题");
		Intent next = submit(a);
		// With five characters the post succeeds, but this account lands on `TemporaryActivity`
		// instead of the topic, and one topic is added.
		assertEquals(TemporaryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(topics + 1, server.Api.topics.size());
	}

	@Test
	public void voteKeepsItsItemsOrder() throws Exception {
		login("10002", "123456");
		SubmitActivity a = open(11, "选一个颜色吧", "投票内容");
		fragment(a, SubmitFragment.class).voteSettingBtn.performClick();
		// This takes the vote screen's request, and `nextStarted` then consumes the same start, so
		// that `submit` later waits only for the post's result screen.
		ShadowActivity.IntentForResult set = shadowOf(a).getNextStartedActivityForResult();
		nextStarted();
		SubmitVoteActivity vote = start(SubmitVoteActivity.class, set.intent);
		LinearLayout items = (LinearLayout) vote.findViewById(R.id.items_wrapper);
		// Adds item rows until there are three, whatever number the screen starts with.
		while (items.getChildCount() < 3) {
			vote.findViewById(R.id.add_item).performClick();
		}
		String[] names = { "红", "绿", "蓝" };
		for (int i = 0; i < 3; i++) {
			((EditText) items.getChildAt(i).findViewById(R.id.editor)).setText(names[i]);
		}
		((RadioButton) vote.findViewById(R.id.radio_more)).setChecked(true);
		((EditText) vote.findViewById(R.id.maxSelected)).setText("2");
		((RadioButton) vote.findViewById(R.id.timeLimit_week)).setChecked(true);
		// Confirming must finish the vote screen. Its result intent is then handed back to the
		// submit screen by hand, paired with the original request.
		vote.onMenuItemSelected(0, new RoboMenuItem(R.id.one));
		assertTrue(vote.isFinishing());
		shadowOf(a).receiveResult(set.intent, Activity.RESULT_OK, shadowOf(vote).getResultIntent());

		Intent next = submit(a);
		assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
		// The stored vote must keep a maximum of 2 selections and the three items in the order
		// entered.
		JSONObject v = server.Api.topics.get(next.getIntExtra("topicId", 0)).getJSONObject("_vote");
		assertEquals(2, v.getIntValue("maxSelectNum"));
		String[] got = new String[3];
		for (int i = 0; i < 3; i++) {
			got[i] = v.getJSONArray("voteItemList").getJSONObject(i).getString("content");
		}
		assertEquals(Arrays.asList(names), Arrays.asList(got));
	}
}
