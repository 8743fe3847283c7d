/*
 * Checks the edit-profile, feedback and system-settings screens against server.Api. drag turns an
 * address WheelView with synthetic touch events, wheels opens the address dialog and returns its
 * container, and wheel picks one wheel from it by index (0 province, 1 city, 2 county). The
 * profile test saves avatar, name, signature, gender, birthday and address, then checks them in
 * Api.users and on a newly started screen. It puts back a clone of user 4 in finally. Feedback and
 * logout are checked through Api.logs, read only after the screen has reacted.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import static com.jalsania.projectA.qq.main.individualcenter.IndividualCenterTest.open;
import static com.jalsania.projectA.qq.main.individualcenter.IndividualCenterTest.text;
import static com.jalsania.projectA.qq.main.individualcenter.IndividualCenterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.welcome.NewVersionActivity;
import com.jalsania.projectA.qq.utils.wheel.widget.WheelView;

import server.Api;

public class IndividualSettingTest extends AppTestCase {

	/** Drags a wheel up by the given rows, as a finger does. */
	static void drag(WheelView wheel, int rows) {
		// An UNSPECIFIED measure gives the wheel a height even though it is not laid out on
		// screen.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		wheel.measure(spec, spec);
		// One row is taken as a fifth of the measured height; for 250 px that is 50, so two rows
		// move the finger 100 px.
		int h = wheel.getMeasuredHeight() / 5;
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one timestamp and x. A move to a smaller y turns the wheel to
		// later items, the reverse of the slow downward drag in addressIdsAndPositions.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - rows * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - rows * h, 0));
	}

	static android.view.ViewGroup wheels(Activity a) {
		// Each call clicks the address row again and returns the container of the newest dialog,
		// so calling it after confirm or cancel reopens the picker.
		click(a, R.id.individual_address_layout);
		return (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.container);
	}

	static WheelView wheel(android.view.ViewGroup wheels, int i) {
		return (WheelView) wheels.getChildAt(i).findViewById(R.id.wheelview);
	}

	/** Stored ids show at position id + 1 (province) or their index (city, county); a new province resets the rest. */
	@Test
	public void addressIdsAndPositions() throws Exception {
		login("10001", "123456");
		Activity a = start(IndividualSettingEditInfoActivity.class, new Intent());
		assertEquals("北京-北京-朝阳区", text(a, R.id.address_text));
		android.view.ViewGroup w = wheels(a);
		// The wheels start at the stored address: positions 1, 1, 3 for 北京-北京-朝阳区.
		assertEquals("1,1,3", wheel(w, 0).getCurrentItem() + "," + wheel(w, 1).getCurrentItem() + "," + wheel(w, 2).getCurrentItem());
		drag(wheel(w, 0), 2);
		// A drag followed by cancel must not change the text. The dialog reopened next and
		// confirmed untouched must keep the stored address, not the cancelled choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_cancelbt).performClick();
		wheels(a);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		assertEquals("北京-北京-朝阳区", text(a, R.id.address_text));
		drag(wheel(wheels(a), 0), 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		// Moving only the province resets city and county to 不限.
		assertEquals("广东-不限-不限", text(a, R.id.address_text));

		// a slow drag moves by less than a pixel per event and still turns the wheel with the finger
		WheelView province = wheel(wheels(a), 0);
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		province.measure(spec, spec);
		int item = province.getCurrentItem(), h = province.getMeasuredHeight() / 5;
		long t = SystemClock.uptimeMillis();
		province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Steps of 0.5 px, under one pixel each, cover 2h px downward; with h of 50 that is 201
		// moves. The wheel must follow their sum and land two items back.
		for (float y = 300; y <= 300 + 2 * h; y += 0.5f) {
			province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 + 2 * h, 0));
		assertEquals(item - 2, province.getCurrentItem());
	}

	@Test
	public void editProfile() throws Exception {
		// Clone of user 4's backend record, put back in finally so that even a failing assertion
		// leaves the seeded profile for later tests.
		JSONObject saved = (JSONObject) Api.users.get(4).clone();
		try {
			login("10004", "654321");
			final Activity a = start(IndividualSettingEditInfoActivity.class, new Intent());
			assertEquals("路人甲", text(a, R.id.individual_setting_user_name_edit_text));
			assertEquals("设置地址", text(a, R.id.address_text));

			click(a, R.id.individual_setting_head_portrait_layout);
			// Mounted storage is set after the portrait menu opens and before the gallery item is
			// clicked.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			click(a, R.id.select_from_gallery);
			Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Seeded images carry "/seed/" in their URL, because Api.list prefixes them
					// with IMG, while Api.store names uploads "/upload/" plus a number. So the
					// wait ends once Core holds the uploaded avatar.
					return !Core.getInstance().getUser_2().avatar.contains("/seed/");
				}
			});

			assertEquals(Core.getInstance().getUser_2().avatar, Api.users.get(4).getString("avatar"));
			((EditText) a.findViewById(R.id.individual_setting_user_name_edit_text)).setText("路人乙");
			((EditText) a.findViewById(R.id.individual_setting_signature_edit_text)).setText("路过而已");
			click(a, R.id.individual_setting_gender_female_radio_button);
			click(a, R.id.individual_birthday_layout);
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months are zero-based, so 5 is June, saved as "1992-6-9".
			date.updateDate(1992, 5, 9);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(10);
			android.view.ViewGroup w = wheels(a);
			drag(wheel(w, 0), 2); // 上海
			drag(wheel(w, 1), 1); // 上海
			drag(wheel(w, 2), 2); // 徐汇区
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
			assertEquals("上海-上海-徐汇区", text(a, R.id.address_text));
			shadowOf(a).clickMenuItem(R.id.save);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "路人乙".equals(Api.users.get(4).getString("userName"));
				}
			});
			JSONObject u = Api.users.get(4);
			// One joined string shows all six saved fields at once on a failure; the female button
			// must save gender 1.
			assertEquals("路过而已|1|1992-6-9|1|3101|310104", u.getString("signature") + "|" + u.get("gender") + "|"
					+ u.get("birthday") + "|" + u.get("province") + "|" + u.get("city") + "|" + u.get("district"));

			// the saved values come back from the server
			open(-1);
			Activity b = start(IndividualSettingEditInfoActivity.class, new Intent());
			assertEquals("路人乙", text(b, R.id.individual_setting_user_name_edit_text));
			assertEquals("路过而已", text(b, R.id.individual_setting_signature_edit_text));
			assertTrue(((android.widget.RadioButton) b.findViewById(R.id.individual_setting_gender_female_radio_button)).isChecked());
			// texts joins the birthday row's visible texts, year, 年, month, 月, day, 日, each
			// followed by "|".
			assertEquals("1992|年|6|月|9|日|", texts(b.findViewById(R.id.birthday_wrapper)));
			assertEquals("上海-上海-徐汇区", text(b, R.id.address_text));
		} finally {
			Api.users.put(4, saved);
		}
	}

	@Test
	public void feedback() throws Exception {
		login("10003", "123456");
		final Activity a = start(IndividualSettingFeedbackActivity.class, new Intent());
		((EditText) a.findViewById(R.id.individual_setting_feedback_edit_text)).setText("希望增加夜间模式");
		// The send action is fired through the options menu by its id.
		shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.send, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The field clears once sending is done; only then is the log read.
				return text(a, R.id.individual_setting_feedback_edit_text).isEmpty();
			}
		});
		// The newest log entry must be this feedback. Api.log copies the first value of each
		// request parameter into the entry beside path and uid.
		JSONObject last = Api.logs.get(Api.logs.size() - 1);
		assertEquals("/submitUserFeedBack.json|3|希望增加夜间模式", last.get("path") + "|" + last.get("uid") + "|" + last.get("content"));

		// without a user the screen closes
		Core.getInstance().notifyUserInfoChanged(null);
		// With no user, IndividualSettingFeedbackActivity must already be finishing right after it
		// starts.
		assertTrue(start(IndividualSettingFeedbackActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void systemSettings() throws Exception {
		login("10002", "123456");
		IndividualCenterTest.open(-1); // caches the user on disc
		final Activity a = start(IndividualSettingSystemActivity.class, new Intent());
		IndividualCenter center = Core.getInstance().individualCenter;
		// The switch must flip the saved preference. The default given to getBoolean is the old
		// value, so a missing key also fails the check.
		boolean fans = center.receiveMessageFansRecommend();
		View fansSwitch = a.findViewById(R.id.setting_receive_message_fans_recommend_view);
		fansSwitch.performClick();
		assertEquals(!fans, a.getSharedPreferences("setting", 0).getBoolean("receiveMessageFansRecommend", fans));
		// The switch background must come from the drawable for the new state.
		assertEquals(fans ? R.drawable.individual_setting_switch_off : R.drawable.individual_setting_switch_on,
				shadowOf(fansSwitch.getBackground()).getCreatedFromResId());

		// The cache must hold something before clearing, so that 0.00K afterwards shows a change.
		assertFalse(text(a, R.id.setting_cache_size_text).equals("0.00K"));
		click(a, R.id.setting_clear_cache_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_surebt).performClick();
		assertEquals("0.00K", text(a, R.id.setting_cache_size_text));

		click(a, R.id.setting_version_info_layout);
		assertEquals(NewVersionActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Log size before logout; the wait below scans only entries added after it.
		final int logs = Api.logs.size();
		click(a, R.id.setting_logout_layout);
		// Right after the click the screen is finishing and Core reports no login, without waiting
		// for the backend.
		assertTrue(a.isFinishing() && !Core.getInstance().hasLogin());
		// the server is told in the background; the local logout doesn't wait for its answer
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Holds the Api.class lock, which Api's synchronized request handling also takes,
				// while the log is read.
				synchronized (Api.class) {
					for (int i = logs; i < Api.logs.size(); i++) {
						if ("/loginOut.json".equals(Api.logs.get(i).get("path"))) {
							return true;
						}
					}
					return false;
				}
			}
		});
	}
}
