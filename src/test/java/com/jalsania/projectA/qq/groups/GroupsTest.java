/*
 * Tests the groups module of the home screen, which is position 1 of its modules. One test joins
 * group 13 through NetService, so it appears in the "my groups" grid. It then opens the group by
 * tapping its cell and leaves it by long press and confirmation, checking both the grid and the
 * server list. The other test walks from the category list to a category's group list and then to
 * one group. Each step catches the launch intent and starts the next activity by hand.
 */
package com.jalsania.projectA.qq.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.data.entity.GroupDetails;
import co.valmetro.anynet.NetBean;
import com.jalsania.projectA.qq.group.GroupActivity;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.topic.ForumCase;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

public class GroupsTest extends ForumCase {

	private static HomeActivity groupsModule() {
		return start(HomeActivity.class, new Intent().putExtra("position", 1));
	}

	/**
	 * Asks NetService directly for the user's groups and blocks on get(). The empty {} body makes
	 * an anonymous subclass, so GroupDetails is recorded as the generic superclass's type
	 * argument.
	 */
	private static boolean inMyGroups(int id) throws Exception {
		Fetch<GroupDetails> mine = new Fetch<GroupDetails>() {};
		NetService.getMyGroups(null, mine);
		for (GroupDetail g : mine.get().list) {
			if (g.id == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void myGroupsOpenAndLeaveByLongPress() throws Exception {
		login("10004", "654321");
		// The join is awaited before the module opens, so the grid loads with group 13 already in
		// it.
		Fetch<NetBean> join = new Fetch<NetBean>() {};
		NetService.joinInTtq(null, 13, join);
		join.get();
		final HomeActivity home = groupsModule();
		// The fragment and its view are added asynchronously, so both are polled for before the
		// grid container is read.
		final View grid = until(new Callable<View>() {
			public View call() {
				MyGroupsFragment f = fragment(home, MyGroupsFragment.class);
				return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.mygroups_container);
			}
		});
		View name = until(new Callable<View>() {
			public View call() {
				return withText(grid, "音乐现场");
			}
		});
		// The name's text view is not the clickable element. Parents are climbed until one has a
		// click listener, which is the group cell.
		View cell = (View) name.getParent();
		while (!cell.hasOnClickListeners()) {
			cell = (View) cell.getParent();
		}
		cell.performClick();
		Intent open = nextStarted();
		assertEquals(GroupActivity.class.getName(), open.getComponent().getClassName());
		// The group travels as a serialized GroupDetail under "group", not as a bare id.
		assertEquals(13, ((GroupDetail) open.getSerializableExtra("group")).id);

		// A long press asks for confirmation. After confirming, the name must leave the grid and
		// the server must no longer list group 13.
		cell.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return withText(grid, "音乐现场") == null;
			}
		});
		assertFalse(inMyGroups(13));
	}

	@Test
	public void categoryOpensItsGroupsAndAGroup() throws Exception {
		final HomeActivity home = groupsModule();
		final XListView list = until(new Callable<XListView>() {
			public XListView call() {
				ClassifyCategoryFragment f = fragment(home, ClassifyCategoryFragment.class);
				return f == null || f.getView() == null ? null : (XListView) f.getView().findViewById(R.id.container_listview);
			}
		});
		// Position 2 of this list holds the category whose classify id is 2, and its row must show
		// that category's name.
		rows(list, 2);
		View life = row(list, 2);
		assertNotNull(withText(life, "生活"));
		life.performClick();
		Intent category = nextStarted();
		assertEquals(2, category.getIntExtra(GroupListActivity.CLASSIFY_ID, 0));
		GroupListActivity groups = start(GroupListActivity.class, category);
		final XListView groupList = (XListView) fragment(groups, GroupListFragment.class).getView();
		rows(groupList, 2);
		// The category's list reports three adapter positions, and position 1 is group 12.
		assertEquals(3, groupList.getAdapter().getCount());
		row(groupList, 1).performClick();
		Intent group = nextStarted();
		assertEquals(12, ((GroupDetail) group.getSerializableExtra("group")).id);
		// A null from nextStarted here shows the click started exactly one activity.
		assertNull(nextStarted());
	}
}
