/*
 * Runs Robolectric tests against the song list on home tab 4 and the novel categories on home tab
 * 3. Each test clicks real row views and then polls the backend with `data()` queries
 * (`songFlowers`, `collected`) until the server state changes, and only then checks the labels.
 * `rows` strips the header wrapper from a list's adapter, so that positions and counts cover data
 * rows only. `novelTab` selects a category tab and returns the child fragment that was created for
 * it.
 */
package com.jalsania.projectA.qq.main.square;

import static com.jalsania.projectA.qq.cute.CuteTest.data;
import static com.jalsania.projectA.qq.cute.CuteTest.find;
import static com.jalsania.projectA.qq.cute.CuteTest.home;
import static com.jalsania.projectA.qq.cute.CuteTest.loadMore;
import static com.jalsania.projectA.qq.cute.CuteTest.waitCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.NovelDetail;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.main.square.novel.NovelCategoryFragment;
import com.jalsania.projectA.qq.main.square.novel.NovelFragment;
import com.jalsania.projectA.qq.main.square.novel.NovelSubscribeActivity;
import com.jalsania.projectA.qq.main.square.song.SongFragment;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;

public class SquareTest extends AppTestCase {

	/**
	 * This relies on the list having header or footer views, so that its adapter is a
	 * `HeaderViewListAdapter`. The wrapped adapter it returns counts only data rows, and its
	 * position 0 is the first real item.
	 */
	static ListAdapter rows(View root) {
		return ((HeaderViewListAdapter) ((ListView) root.findViewById(R.id.xlistview)).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Reads the server's recommendation list and returns the flower count of entry id 101.
	 * `collected` treats a null from `find` as "not present", so if id 101 were missing,
	 * `getIntValue` here would throw.
	 */
	static int songFlowers() throws Exception {
		return find(data("http://app.portal.example/recomment.json?businessName=qq_k_ge&limit=100").getJSONArray("recomments"),
				"id", 101).getIntValue("flowerCount");
	}

	/**
	 * Returns true when the server's type-3 list holds an entry with this `topicId`. Callers use
	 * it as the truth before and after a collect click.
	 */
	static boolean collected(int topicId) throws Exception {
		return find(data("http://app.portal.example/recomment.json?businessName=qq_mw&type=3&limit=100")
				.getJSONArray("recomments"), "topicId", topicId) != null;
	}

	/** The novel list of the category tab at index (category index + 1), once that tab is chosen. */
	static NovelFragment novelTab(NovelCategoryFragment category, int index) throws Exception {
		((TabPageIndicator) category.getView().findViewById(R.id.novel_indicator)).getTabView(index).performClick();
		// Gives the pager time to switch pages and create the child fragment before the loop looks
		// for it.
		idle(300);
		// Keeps the last child whose `CATEGORY_ID` equals index + 1, so index 2 yields category 3.
		// It stays null if that page has not been created yet. Every child must carry arguments.
		NovelFragment tab = null;
		for (Fragment f : category.getChildFragmentManager().getFragments()) {
			tab = f.getArguments().getInt(NovelFragment.CATEGORY_ID) == index + 1 ? (NovelFragment) f : tab;
		}
		return tab;
	}

	@Test
	public void songsListPagesFavourAndVideo() throws Exception {
		login("10004", "654321");
		HomeActivity home = home(4);
		SongFragment songs = (SongFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView list = (ListView) songs.getView().findViewById(R.id.xlistview);
		final ListAdapter adapter = rows(songs.getView());
		// `waitCount` gates the first page of rows before the count is taken.
		waitCount(adapter, 1);
		final int count = adapter.getCount();
		// Load-more after the only page must leave the count unchanged, so no empty or duplicate
		// rows are appended.
		loadMore(list);
		idle(500);
		assertEquals(count, adapter.getCount());

		// `getView` with a null convertView builds a fresh row bound to item 0, and its buttons
		// reach the adapter's real click handlers.
		View row = adapter.getView(0, null, list);
		assertEquals("月亮代表我的心", ((TextView) row.findViewById(R.id.song_name)).getText().toString());
		// The baseline comes from the server rather than a fixed number. If the server holds 5,
		// the label must read "5" and then "6" after one flower.
		final int before = songFlowers();
		TextView favour = (TextView) row.findViewById(R.id.favour_text);
		assertEquals(String.valueOf(before), favour.getText().toString());
		assertTrue(row.findViewById(R.id.favour).isEnabled());
		row.findViewById(R.id.favour).performClick();
		// Polls until the server has counted the flower; `idle` then lets the label catch up.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return songFlowers() == before + 1;
			}
		});
		idle(200);
		assertEquals(String.valueOf(before + 1), favour.getText().toString());
		// A freshly built row 0 must show the button disabled, so the adapter itself remembers the
		// favour, not only the clicked view.
		assertTrue(!adapter.getView(0, null, list).findViewById(R.id.favour).isEnabled());

		// Clicking the row opens the web viewer on the page for song 101.
		row.performClick();
		Intent next = nextStarted();
		assertEquals(WebViewerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://web.portal.example/song/101.html", next.getStringExtra("url"));
	}

	@Test
	public void favourRefusedByServerRollsTheCountBack() throws Exception {
		login("10003", "123456");
		HomeActivity home = home(4);
		SongFragment songs = (SongFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListAdapter adapter = rows(songs.getView());
		waitCount(adapter, 1);
		View row = adapter.getView(0, null, (ListView) songs.getView().findViewById(R.id.xlistview));
		TextView favour = (TextView) row.findViewById(R.id.favour_text);
		String shown = favour.getText().toString();
		// Calls the flower endpoint for id 101 directly before the click and records the count
		// after it. The app's own request that follows must not change that count.
		data("http://app.portal.example/recomment/modifyFlowerCount.json?id=101");
		int after = songFlowers();
		row.findViewById(R.id.favour).performClick();
		// The button is disabled at once while the request is in flight. Waiting until it is
		// enabled again marks that the failure has been handled.
		assertTrue(!row.findViewById(R.id.favour).isEnabled());
		final View button = row.findViewById(R.id.favour);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.isEnabled();
			}
		});
		// Both the held row and a newly built row show the original text, so the adapter's data
		// was rolled back as well as the view.
		assertEquals(shown, favour.getText().toString());
		assertEquals(shown, ((TextView) adapter.getView(0, null, null).findViewById(R.id.favour_text)).getText().toString());
		assertEquals(after, songFlowers());
	}

	@Test
	public void novelCategoriesCollectOpenAndSubscriptions() throws Exception {
		login("10004", "654321");
		HomeActivity home = home(3);
		NovelCategoryFragment category = (NovelCategoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		TabPageIndicator indicator = (TabPageIndicator) category.getView().findViewById(R.id.novel_indicator);
		// Expects six category pages, with "短篇小说" as the tab at index 5.
		assertEquals(6, ((ViewPager) category.getView().findViewById(R.id.novel_pager)).getAdapter().getCount());
		assertEquals("短篇小说", indicator.getTabView(5).getText().toString());
		NovelFragment first = novelTab(category, 2);
		ListAdapter adapter = rows(first.getView());
		waitCount(adapter, 1);
		ListView list = (ListView) first.getView().findViewById(R.id.xlistview);
		View row = adapter.getView(0, null, list);
		assertEquals("风起", ((TextView) row.findViewById(R.id.noval_name)).getText().toString());

		// Records the current collect state of topic 7, so the test works either way. One click
		// toggles it; if it was collected, the label returns to the normal text, otherwise it
		// reads "already collected".
		final boolean was = collected(7);
		TextView label = (TextView) row.findViewById(R.id.add_collect_text);
		row.findViewById(R.id.add_collect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return collected(7) != was;
			}
		});
		idle(200);
		assertEquals(home.getString(was ? R.string.novel_collect_normal : R.string.novel_collect_already), label.getText().toString());
		// If the click uncollected it, a second click collects it again, so the subscriptions
		// screen below has a row. There is no server condition to wait on here, hence the fixed
		// idle.
		if (was) {
			row.findViewById(R.id.add_collect).performClick();
			idle(1000);
		}

		row.findViewById(R.id.read).performClick();
		Intent next = nextStarted();
		assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());

		// The `myres` menu item opens the subscriptions screen, and the test starts it from that
		// same intent.
		shadowOf(home).clickMenuItem(R.id.myres);
		next = nextStarted();
		assertEquals(NovelSubscribeActivity.class.getName(), next.getComponent().getClassName());
		NovelSubscribeActivity mine = start(NovelSubscribeActivity.class, next);
		NovelFragment subscribed = (NovelFragment) mine.getSupportFragmentManager().getFragments().get(0);
		ListAdapter mineRows = rows(subscribed.getView());
		waitCount(mineRows, 1);
		assertEquals("风起", ((NovelDetail) mineRows.getItem(0)).title);
		// Clicking collect on the subscribed row removes it, and the test waits until the server
		// no longer lists topic 7.
		mineRows.getView(0, null, null).findViewById(R.id.add_collect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !collected(7);
			}
		});
	}

	@Test
	public void novelFiltersKeepTheirKindOnly() throws Exception {
		HomeActivity home = home(3);
		NovelCategoryFragment category = (NovelCategoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		final ListAdapter adapter = rows(novelTab(category, 2).getView());
		waitCount(adapter, 1);
		assertEquals("风起", ((NovelDetail) adapter.getItem(0)).title);
		shadowOf(home).clickMenuItem(R.id.filter_item_end);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == 0;
			}
		});
	}
}
