/*
 * Drives the floor screen against the test server. A floor is first opened from a comment inside a
 * topic. Two replies are then posted from it: one aimed at the tapped comment and one aimed at the
 * floor itself. Each reply is checked by reading the newest stored comment back from server.Api,
 * so every assertion relies on that reply being the last one written. A second test opens a floor
 * id that is not in the seeded data and waits for the screen to finish.
 */
package com.jalsania.projectA.qq.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.topic.ForumCase;
import com.jalsania.projectA.qq.topic.TopicActivity;

public class FloorTest extends ForumCase {

	/**
	 * Fills the input bar and sends through ForumCase.send. The reply goes to whatever target the
	 * screen was set to before the call, which is why the test below switches targets between two
	 * calls.
	 */
	static void replyWith(FloorActivity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.inputbar_inputbox)).setText(text);
		send(a);
	}

	@Test
	public void replyToACommentAndToTheFloor() throws Exception {
		login("10003", "123456");
		TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("topicId", 1));
		final ListView floors = (ListView) topic.findViewById(R.id.topic_item_list);
		// Loads the header plus three rows before indexing, so the second floor at header count +
		// 1 (position 2 with one header) exists as a built row.
		rows(floors, floors.getHeaderViewsCount() + 3);
		View second = row(floors, floors.getHeaderViewsCount() + 1);
		((ViewGroup) second.findViewById(R.id.reply_items_content_wrapper)).getChildAt(0).performClick();
		Intent open = nextStarted();
		assertEquals(FloorActivity.class.getName(), open.getComponent().getClassName());

		final FloorActivity a = start(FloorActivity.class, open);
		final ListView list = (ListView) fragment(a, FloorFragment.class).getView();
		rows(list, list.getHeaderViewsCount() + 2);
		EditText box = (EditText) a.findViewById(R.id.inputbar_inputbox);
		assertTrue(box.getHint().toString().startsWith("回复 "));
		// COMMENT_ID names the tapped comment. Its stored _floor and _uid are what the first reply
		// must inherit.
		int floorId = open.getIntExtra(FloorActivity.COMMENT_ID, 0);
		JSONObject quoted = server.Api.comments.get(floorId);
		int floor = quoted.getIntValue("_floor");
		replyWith(a, "回复这条评论");
		JSONObject c = newest(1);
		assertEquals("<p>回复这条评论</p>", c.getString("content"));
		// The reply stays on the quoted comment's floor and targets that comment's author by uid.
		assertEquals(floor, c.getIntValue("_floor"));
		assertEquals(quoted.getIntValue("_uid"), c.getIntValue("_target"));

		// The floor's own reply button retargets the input, and the hint then names the floor
		// number instead of a person.
		a.findViewById(R.id.topic_item_reply_bt).performClick();
		assertEquals("回复第2楼", box.getHint().toString());
		replyWith(a, "回复这一楼");
		JSONObject own = newest(1);
		assertEquals(floor, own.getIntValue("_floor"));
		assertEquals("<p>回复这一楼</p>", own.getString("content"));
		// the floor's own reply quotes nobody, not the comment tapped before
		assertEquals(0, own.getIntValue("_target"));
	}

	@Test
	public void goneFloorCloses() throws Exception {
		// Floor 99999 is absent from the seeded data. The screen has to close itself once the load
		// fails, so isFinishing is polled rather than asserted at once.
		final FloorActivity a = start(FloorActivity.class, new Intent(RuntimeEnvironment.getApplication(), FloorActivity.class)
				.putExtra(FloorActivity.TOPIC_ID, 1).putExtra(FloorActivity.FLOOR_ID, 99999));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}
}
