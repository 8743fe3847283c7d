/*
 * Tests the mention flow from a topic's reply bar. The bar's provider opens AtActivity for result,
 * where one followed friend is picked from the list and one found through search. The selection is
 * then handed back to the topic. There each pick must become a UserSpan in the input box, and
 * after sending, a userid attribute in the content stored by the backend.
 */
package com.jalsania.projectA.qq.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.topic.ForumCase;
import com.jalsania.projectA.qq.topic.TopicActivity;

public class AtActivityTest extends ForumCase {

	/**
	 * Waits through until until some row shows the name and has a click listener, then clicks it.
	 * Rows showing the name without a listener are passed over.
	 */
	static void pick(final ListView list, final String name) throws Exception {
		until(new Callable<View>() {
			public View call() {
				// A list with no adapter yet counts as no match, so the poll keeps going.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					View row = row(list, i);
					if (withText(row, name) != null && row.hasOnClickListeners()) {
						return row;
					}
				}
				return null;
			}
		}).performClick();
	}

	@Test
	public void pickFollowedAndSearchedFriendsIntoAReply() throws Exception {
		login("10003", "123456");
		final TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("topicId", 5));
		((ViewGroup) topic.findViewById(R.id.inputbar_provider_container)).getChildAt(1).performClick();
		ShadowActivity.IntentForResult request = shadowOf(topic).getNextStartedActivityForResult();
		// Clears the same start from the plain started list, so a later nextStarted does not
		// return it.
		nextStarted();
		AtActivity at = start(AtActivity.class, request.intent);
		ListView list = (ListView) at.findViewById(R.id.friends_listview);
		pick(list, "小花");
		SearchView search = (SearchView) MenuItemCompat.getActionView(shadowOf(at).getOptionsMenu().findItem(R.id.menu_at_search));
		// Submitting the query runs the search, and the found user is then picked from the same
		// list.
		search.setQuery("路人甲", true);
		pick(list, "路人甲");
		// The two picks from the list and from search each leave one entry in the selected list.
		assertEquals(2, ((ViewGroup) at.findViewById(R.id.selected_list)).getChildCount());
		at.onBackPressed();
		// The result is handed back with the original request intent, so the topic matches it to
		// its own request.
		shadowOf(topic).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(at).getResultIntent());

		EditText box = (EditText) topic.findViewById(R.id.inputbar_inputbox);
		assertEquals(2, box.getText().getSpans(0, box.length(), UserSpan.class).length);
		send(topic);
		String html = newest(5).getString("content");
		// The html is the assertion message, so a failure shows the stored content; the expected
		// ids 2 and 4 are those of the two picked users.
		assertTrue(html, html.contains("userid=\"2\"") && html.contains("userid=\"4\""));
	}
}
