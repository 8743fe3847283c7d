/*
 * Activity that shows the personal center for a given user id. open stores the id in the intent
 * under KEY_INDIVIDUAL_CENTER_USER_ID. onCreate places an IndividualCenterFragment in the layout,
 * with an argument telling the fragment it is running inside an activity.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.User;

/**
 * 个人中心
 * 
 *
 */
public class IndividualCenterActivity extends BaseSwipeBackActivity {

	public static final String KEY_INDIVIDUAL_CENTER_USER_ID = "individual.center.user.id";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_center);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// A new fragment is built on every onCreate, including recreation. replace then swaps out
		// any fragment the manager restored in the same container.
		Fragment individualCenterFragment = new IndividualCenterFragment();
		Bundle arg = new Bundle();
		arg.putBoolean("IS_INSIDE_ACTIVITY", true);
		individualCenterFragment.setArguments(arg);
		transaction.replace(R.id.individual_center_layout, individualCenterFragment,
				"INDIVIDUAL_CENTER_FRAGMENT");
		transaction.commit();
	}

	public static void open(Context context, User user) {
		// A null user is passed on as id -1.
		int userId = -1;
		if (user != null) {
			userId = user.id;
		}
		open(context, userId);
	}

	public static void open(Context context, int userId) {
		Intent intent = new Intent(context, IndividualCenterActivity.class);
		// Starting an activity from a non-Activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK. An Activity context keeps the new screen in the caller's task.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(KEY_INDIVIDUAL_CENTER_USER_ID, userId);
		context.startActivity(intent);
	}
}
