/*
 * Opens user 2's topic album, taps the second image, and follows the large-view pager it starts
 * through to a topic page. cells collects the image views by id, so the test can wait for them and
 * tap one.
 */
package com.jalsania.projectA.qq.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.topic.album.TopicAlbumActivity;
import com.jalsania.projectA.qq.topic.album.TopicAlbumLargerViewActivity;

public class TopicAlbumTest extends ForumCase {

	/**
	 * Collects every view with the album image id in depth-first child order, so index 1 is the
	 * second image in the hierarchy.
	 */
	static void cells(View root, List<View> out) {
		if (root.getId() == R.id.topic_album_image) {
			out.add(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			cells(((ViewGroup) root).getChildAt(i), out);
		}
	}

	@Test
	public void albumOpensLargeViewThatPages() throws Exception {
		final TopicAlbumActivity a = start(TopicAlbumActivity.class, new Intent().putExtra(TopicAlbumActivity.USER_ID, 2));
		final List<View> cells = new ArrayList<View>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is cleared on each poll, so it holds only the current hierarchy and not
				// repeats from earlier passes.
				cells.clear();
				cells(a.getWindow().getDecorView(), cells);
				return cells.size() >= 2;
			}
		});
		View cell = cells.get(1);
		// The image view may not carry the click listener itself, so the loop climbs parents until
		// one does.
		while (!cell.hasOnClickListeners()) {
			cell = (View) cell.getParent();
		}
		cell.performClick();
		Intent large = nextStarted();
		assertEquals(1, large.getIntExtra(TopicAlbumLargerViewActivity.POSITION, -1));

		TopicAlbumLargerViewActivity view = start(TopicAlbumLargerViewActivity.class, large);
		ViewPager pager = (ViewPager) view.findViewById(R.id.topic_album_larger_view_pager);
		assertEquals(1, pager.getCurrentItem());
		// The pager must hold at least as many pages as the album showed images.
		assertTrue(pager.getAdapter().getCount() >= cells.size());
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
		// instantiateItem builds page 0 directly, so its detail button can be tapped without
		// laying the pager out.
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		page.findViewById(R.id.detail).performClick();
		Intent topic = nextStarted();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertTrue(topic.getIntExtra("topicId", 0) > 0);
	}
}
