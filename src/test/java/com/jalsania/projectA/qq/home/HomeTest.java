/*
 * Tests the home screen's drawer and module switching. One test checks what a logged-in user sees:
 * the name, seven modules, the task count badge, the message dot and the buttons that start other
 * screens. Another checks what a visitor sees: a login panel, and the rule that back must be
 * pressed twice to leave. A third selects modules by fragment class and by position, and
 * reselecting must keep the same fragment instance. The last checks that night mode writes a low
 * system brightness, and that leaving night mode restores the value saved before.
 */
package com.jalsania.projectA.qq.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentResolver;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.index.IndexFragment;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.main.individualcenter.IndividualSettingSystemActivity;
import com.jalsania.projectA.qq.main.message.MessageActivity;
import com.jalsania.projectA.qq.main.square.novel.NovelCategoryFragment;
import com.jalsania.projectA.qq.usercenter.task.UCTaskFragment;
import com.jalsania.projectA.qq.utils.screenbrightness.ScreenBrightnessManager;

public class HomeTest extends AppTestCase {

	/**
	 * Starts home through its own intent builder and idles 300 ms so the first content fragment is
	 * committed.
	 */
	static HomeActivity open() throws Exception {
		HomeActivity home = start(HomeActivity.class, HomeActivity.getIntent(RuntimeEnvironment.getApplication()));
		idle(300);
		return home;
	}

	static Fragment content(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static String started() {
		return nextStarted().getComponent().getClassName();
	}

	/** The module's row as the drawer's list draws it. */
	static View row(HomeActivity home, int position) {
		// A null convertView makes getView build a fresh row, so it reflects the adapter's current
		// state rather than a recycled view.
		ListView list = (ListView) home.findViewById(R.id.module_list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void drawerShowsUserModulesTasksAndMessages() throws Exception {
		UserDetail user = login("10001", "123456");
		final HomeActivity home = open();
		// A logged-in user lands on the index fragment, and the drawer shows the user name parsed
		// from its HTML form.
		assertTrue(content(home) instanceof IndexFragment);
		assertEquals(user.getUserNameFromHtml(), ((TextView) home.findViewById(R.id.name)).getText().toString());
		ListView list = (ListView) home.findViewById(R.id.module_list);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("圈任务", ((TextView) row(home, 6).findViewById(R.id.module_name)).getText().toString());

		list.performItemClick(row(home, 6), 6, 6);
		idle(300);
		// Row 6 swaps the content to the task fragment and sets the action bar title.
		assertTrue(content(home) instanceof UCTaskFragment);
		assertEquals("圈任务", home.getSupportActionBar().getTitle());
		TextView tasks = (TextView) row(home, 6).findViewById(R.id.module_prompt);
		// The task badge is VISIBLE only when unfinished tasks exist, but its text is set to the
		// count even when hidden, including "0".
		assertEquals(user.notFinishTaskCount > 0 ? View.VISIBLE : View.GONE, tasks.getVisibility());
		assertEquals(String.valueOf(user.notFinishTaskCount), tasks.getText().toString());

		// The message dot turns on after an asynchronous fetch, so it is polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.message_dot).getVisibility() == View.VISIBLE;
			}
		});
		click(home, R.id.message);
		assertEquals(MessageActivity.class.getName(), started());
		click(home, R.id.setting);
		assertEquals(IndividualSettingSystemActivity.class.getName(), started());
	}

	@Test
	public void visitorPanelOpensLoginAndBackTwiceLeaves() throws Exception {
		HomeActivity home = open();
		assertEquals("登录圈圈", ((TextView) home.findViewById(R.id.name)).getText().toString());
		((View) home.findViewById(R.id.name).getParent().getParent()).performClick();
		assertEquals(LoginActivity.class.getName(), started());

		// The first back press only shows the "press again" toast. The second finishes the
		// activity.
		home.onBackPressed();
		assertEquals(home.getString(R.string.exist_press_again), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void modulesSwitchByClassAndPositionAndReselectKeepsTheContent() throws Exception {
		HomeActivity home = open();
		home.setSelected(NovelCategoryFragment.class);
		idle(300);
		Fragment novels = content(home);
		assertTrue(novels instanceof NovelCategoryFragment);
		// Selecting by class also checks the matching drawer row, position 3.
		assertEquals(3, ((ListView) home.findViewById(R.id.module_list)).getCheckedItemPosition());
		home.setSelected(3);
		idle(300);
		// Fragment equality is identity, so this proves reselecting position 3 kept the existing
		// fragment instead of replacing it.
		assertEquals(novels, content(home));

		// The static start records an intent for module 6. Starting it by hand must open straight
		// on the task fragment.
		HomeActivity.start(home, 6);
		HomeActivity tasks = start(HomeActivity.class, nextStarted());
		idle(300);
		assertTrue(content(tasks) instanceof UCTaskFragment);
	}

	@Test
	public void nightModeDimsTheScreenAndDayModeRestoresIt() throws Exception {
		HomeActivity home = open();
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		// Sets system brightness to 180 and notifies observers, so the manager sees a daytime
		// value before night mode.
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 180);
		settings.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
		idle(10);
		assertFalse(ScreenBrightnessManager.getInstance().isNightModeOn());

		click(home, R.id.nightMode);
		assertTrue(ScreenBrightnessManager.getInstance().isNightModeOn());
		// Night mode writes brightness 10 with mode 0 (manual) and sets the window to 10/255 ≈
		// 0.039.
		assertEquals(10, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(10 / 255f, home.getWindow().getAttributes().screenBrightness, 0.001);

		click(home, R.id.nightMode);
		assertFalse(ScreenBrightnessManager.getInstance().isNightModeOn());
		// Turning night mode off writes back the 180 that was in place before.
		assertEquals(180, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
	}
}
