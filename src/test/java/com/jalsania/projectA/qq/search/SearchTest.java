/*
 * Searches topics and users on the forum fixture. `tab` finds the list of the topic-search
 * fragment for a given search type once its view exists. `rowsOf` counts data rows without headers
 * and footers, and rows are opened at index `getHeaderViewsCount()`.
 */
package com.jalsania.projectA.qq.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.topic.ForumCase;
import com.jalsania.projectA.qq.topic.TopicActivity;

public class SearchTest extends ForumCase {

	/**
	 * Returns null until the fragment for that type has created its view, so callers check for
	 * null before calling `rowsOf`.
	 */
	static ListView tab(TopicSearchActivity a, int type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof TopicSearchFragment && f.getView() != null
					&& f.getArguments().getInt(TopicSearchFragment.BUNDLER_SEARCH_TYPE) == type) {
				return (ListView) f.getView().findViewById(R.id.list);
			}
		}
		return null;
	}

	static int rowsOf(ListView list) {
		// For example, an adapter count of 3 with one header and one footer gives 1 row.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void topicsByThreeTabs() throws Exception {
		final TopicSearchActivity a = start(TopicSearchActivity.class, null);
		// The search view exists only after the options menu is built, so `until` polls for it
		// before submitting the query.
		until(new Callable<SearchView>() {
			public SearchView call() {
				return a.searchView;
			}
		}).setQuery("随手拍", true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab(a, 0) != null && tab(a, 1) != null && rowsOf(tab(a, 0)) == 1 && rowsOf(tab(a, 1)) == 1;
			}
		});
		// Tabs 0 and 1 are gated on one row each; the idle lets tab 2 finish before it is expected
		// to be empty.
		idle(500);
		assertEquals(0, rowsOf(tab(a, 2)));
		ListView relevance = tab(a, 0);
		// The first data row sits after the headers, and clicking it must open topic 3.
		row(relevance, relevance.getHeaderViewsCount()).performClick();
		Intent open = nextStarted();
		assertEquals(TopicActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getIntExtra("topicId", 0));
	}

	@Test
	public void usersByName() throws Exception {
		final UserSearchActivity a = start(UserSearchActivity.class, null);
		SearchView search = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(
				shadowMenu(a).findItem(R.id.action_search));
		search.setQuery("小花", true);
		// The user-search fragment's root view is itself the `ListView`.
		final ListView list = (ListView) fragment(a, UserSearchFragment.class).getView();
		rows(list, list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals(1, rowsOf(list));
		assertNotNull(withText(row(list, list.getHeaderViewsCount()), "小花"));
	}

	/**
	 * Reads the options menu through the Robolectric shadow, so the search action view can be
	 * fetched.
	 */
	static android.view.Menu shadowMenu(UserSearchActivity a) {
		return org.robolectric.Shadows.shadowOf(a).getOptionsMenu();
	}
}
