/*
 * Drives TopicActivity against the server data. It covers paging, the author-only view with jumps,
 * closing on a missing topic, collect, like and vote, and the moderation panel. open, list, floors
 * and waitFloors are also used by the other topic tests. floors keeps only Floor items, so header
 * and footer rows never count. serverTopic reads the topic fresh through NetService and Fetch, so
 * assertions check server state rather than the screen.
 */
package com.jalsania.projectA.qq.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.Floors;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.network.NetService;

public class TopicFragmentTest extends ForumCase {

	static TopicActivity open(int topicId) {
		return start(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", topicId));
	}

	static ListView list(TopicActivity a) {
		return (ListView) a.findViewById(R.id.topic_item_list);
	}

	static List<Floor> floors(ListView list) {
		List<Floor> out = new ArrayList<Floor>();
		// Filters by item type instead of skipping header counts, giving the floor rows in adapter
		// order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Floor) {
				out.add((Floor) list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	static List<Floor> waitFloors(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact count, not a minimum, so a load that brings more than count
				// floors keeps the wait going.
				return floors(list).size() == count;
			}
		});
		return floors(list);
	}

	static void menu(TopicActivity a, int id) {
		// The feature id is 0; only the item id selects the action.
		a.onMenuItemSelected(0, new RoboMenuItem(id));
	}

	static Dialog jump(TopicActivity a, int floor) {
		menu(a, R.id.jump);
		// The latest dialog is taken to be the one the jump item just opened.
		Dialog window = ShadowDialog.getLatestDialog();
		((EditText) window.findViewById(R.id.topic_jump_number)).setText(String.valueOf(floor));
		window.findViewById(R.id.topic_op_jump_sure).performClick();
		return window;
	}

	@Test
	public void pagesAuthorOnlyAndJump() throws Exception {
		// Counts topic 2's floors on the server (comments with a floorNum) and how many of them
		// user 2 wrote, so the expected page sizes follow the data.
		int all = 0, author = 0;
		for (JSONObject c : server.Api.comments.values()) {
			if (c.getIntValue("topicId") == 2 && c.containsKey("floorNum")) {
				all++;
				author += c.getIntValue("_uid") == 2 ? 1 : 0;
			}
		}
		TopicActivity a = open(2);
		ListView list = list(a);
		assertEquals(1, waitFloors(list, 20).get(0).floorNum);
		assertEquals("今天天气不错", text(a.getWindow().getDecorView(), R.id.topic_title));
		loadMore(list);
		// A second page takes the list to at most 40 floors. For example, with 33 floors the wait
		// is for 33, and the last floor's floorNum must be 33.
		assertEquals(all, waitFloors(list, Math.min(all, 40)).get(all - 1).floorNum);
		loadMore(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogShows("没有更多回复了哦");
			}
		});
		// After the no-more prompt, the extra load must not have added any floors.
		assertEquals(all, floors(list).size());

		// Switches to author-only: the first page holds at most 20 floors, all by user 2.
		menu(a, R.id.lz);
		for (Floor f : waitFloors(list, Math.min(author, 20))) {
			assertEquals(2, f.author.id);
		}
		// Jumping to floor 2 in author-only mode is expected to fail with the jump-fail dialog.
		jump(a, 2);
		waitDialog(R.string.topic_jump_page_fail);
		// Selecting the same item again brings back all floors, which are reloaded to 40 before
		// the jump.
		menu(a, R.id.lz);
		waitFloors(list, 20);
		loadMore(list);
		waitFloors(list, Math.min(all, 40));
		jump(a, 25);
		// Floor 25 lies on the second page of 20, which begins at floor 21, so the list reloads
		// from 21 and holds min(all, 40) - 20 floors; all = 33 gives 13.
		assertEquals(21, waitFloors(list, Math.min(all, 40) - 20).get(0).floorNum);
	}

	@Test
	public void goneTopicCloses() throws Exception {
		final TopicActivity a = open(9999);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// A toast with some text must have been shown before the activity finished.
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	static void waitDialog(final int string) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogShows(RuntimeEnvironment.getApplication().getString(string));
			}
		});
	}

	static Topic serverTopic(int id) throws Exception {
		Fetch<Floors> page = new Fetch<Floors>() {};
		// Only the topic part of the returned page is read; if the request fails, page.get()
		// returns null and this line throws.
		NetService.getTopicPage(null, id, 0, 1, 0, page);
		return page.get().topic;
	}

	@Test
	public void collectFavourAndVote() throws Exception {
		login("10002", "123456");
		TopicActivity a = open(4);
		ListView list = list(a);
		waitFloors(list, 1);
		menu(a, R.id.collect);
		waitDialog(R.string.topic_collect_success);
		assertTrue(serverTopic(4).hasCollected);

		// The like count is read from the server before the tap, so the expected value follows the
		// data.
		int likes = server.Api.topics.get(4).getIntValue("like");
		View first = row(list, list.getHeaderViewsCount());
		first.findViewById(R.id.topic_item_favour_wrapper).performClick();
		// The shown count rises on the tap itself, before any server reply.
		assertEquals(String.valueOf(likes + 1), text(first, R.id.topic_item_favour_bt));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The server topic is polled until enableLike turns false, and then its stored
				// like count must be one higher.
				return !serverTopic(4).enableLike;
			}
		});
		assertEquals(likes + 1, server.Api.topics.get(4).getIntValue("like"));

		// The vote targets item 1: the option is found by its text and its parent row is tapped,
		// then the vote button submits.
		int votes = serverTopic(4).voteData.items.get(1).voteCount;
		((View) withText(first, "长焦").getParent()).performClick();
		first.findViewById(R.id.topic_vote_op_btns).performClick();
		waitDialog(R.string.topic_vote_submit_success);
		// After success, the vote button shows the already-voted string.
		assertEquals(a.getString(R.string.topic_vote_already), text(first, R.id.topic_vote_op_btns));
		assertEquals(votes + 1, serverTopic(4).voteData.items.get(1).voteCount);
	}

	@Test
	public void moderationShowsToManagersOnly() throws Exception {
		// User 10004 opens topic 1, and the moderation panel must stay hidden.
		login("10004", "654321");
		TopicActivity visitor = open(1);
		waitFloors(list(visitor), 3);
		assertEquals(View.GONE, fragment(visitor, TopicOpFragment.class).getView().getVisibility());

		// As another user, the test posts a new topic through NetService and opens it; the panel
		// must become visible for that topic.
		login("10001", "123456");
		Fetch<Topic> post = new Fetch<Topic>() {};
		NetService.submit(null, 2, "待管理的话题", "内容", 1, post);
		int id = post.get().id;
		final TopicActivity a = open(id);
		final View ops = fragment(a, TopicOpFragment.class).getView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ops.getVisibility() == View.VISIBLE;
			}
		});
		// Each step is {button to tap, button that must appear afterwards, bit that must then be
		// set in the topic's tag on the server}.
		int[][] steps = { { R.id.essential, R.id.cancel_essential, 1 }, { R.id.lock, R.id.unlock, 512 },
				{ R.id.set_top, R.id.cancel_top, 4 }, { R.id.set_global_top, R.id.cancel_global_top, 16 } };
		for (final int[] step : steps) {
			ops.findViewById(step[0]).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ops.findViewById(step[1]).getVisibility() == View.VISIBLE;
				}
			});
			// Masking with the step's bit checks only that bit, so bits set by earlier steps do
			// not affect later checks.
			assertEquals(step[2], server.Api.topics.get(id).getIntValue("tag") & step[2]);
		}
		ops.findViewById(R.id.delete_topic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// Deleting must close the activity and mark the topic _deleted on the server.
		assertTrue(server.Api.topics.get(id).getBooleanValue("_deleted"));
	}
}
