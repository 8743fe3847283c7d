/*
 * Checks the recommended list on the index screen. Every row type 0 to 3 must appear. Every
 * non-header row is clicked: type 3 must open the web viewer and the others must open their topic
 * by id. Loading more must hide the footer without adding rows. Marking a seeded topic as
 * recommended and refreshing must add exactly one row, and the mark is undone afterwards so later
 * tests see the seeded data. The search menu must open topic search.
 */
package com.jalsania.projectA.qq.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import org.robolectric.fakes.RoboMenuItem;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.search.TopicSearchActivity;
import com.jalsania.projectA.qq.topic.ForumCase;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.PinnedSectionListView;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;

public class IndexFragmentTest extends ForumCase {

	@Test
	public void recommendedRowsOpenTheirScreensAndPage() throws Exception {
		final HomeActivity home = start(HomeActivity.class, null);
		// The fragment loads asynchronously, so polling continues until it exists and its adapter
		// has rows.
		IndexFragment index = until(new Callable<IndexFragment>() {
			public IndexFragment call() {
				IndexFragment f = fragment(home, IndexFragment.class);
				return f == null || f.topicAdapter.getCount() == 0 ? null : f;
			}
		});
		final PinnedSectionListView list = index.listview;
		final IndexRecommendListAdapter adapter = index.topicAdapter;
		// Type 0 rows are the pinned section headers. The first position is one, and the click
		// loop skips them.
		assertEquals(0, adapter.getItemViewType(0));
		assertTrue(adapter.isItemViewTypePinned(0));
		// Indexed by row type 0 to 3 to prove each type occurs at least once.
		int[] seen = new int[4];
		for (int i = 0; i < adapter.getCount(); i++) {
			IndexFragment.TopicWraper w = adapter.getItem(i);
			seen[w.type]++;
			if (w.type == 0) {
				continue;
			}
			adapter.getView(i, null, list).performClick();
			Intent next = nextStarted();
			if (w.type == 3) {
				assertEquals(WebViewerActivity.class.getName(), next.getComponent().getClassName());
			} else {
				assertEquals(w.topic.id, next.getIntExtra("topicId", 0));
				assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
			}
		}
		assertTrue(seen[0] > 0 && seen[1] > 0 && seen[2] > 0 && seen[3] > 0);
		final int count = adapter.getCount();
		// The footer is the first child of the list's last position, counting the list's own
		// footers. It shows until the load at the end completes.
		final View footer = ((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		loadMore(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return footer.getVisibility() == View.GONE;
			}
		});
		// Loading more must leave the count unchanged, because the seeded data has no further
		// page.
		assertEquals(count, adapter.getCount());
		// Topic 2 is marked recommended only for the refresh. The finally block removes the mark
		// even if the wait fails, so shared server data stays as seeded.
		server.Api.topics.get(2).put("_rec", true);
		try {
			home.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_index_refresh));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return adapter.getCount() == count + 1;
				}
			});
		} finally {
			server.Api.topics.get(2).remove("_rec");
		}
		home.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_index_search));
		assertEquals(TopicSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
