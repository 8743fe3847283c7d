/*
 * Activity that hosts the remark-name editor. open packs the user id and the current remark name
 * into intent extras, and the fragment in this layout reads them back under the same USER_ID and
 * REMARK_NAME keys.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

/**
 * 修改备注名Activity
 *
 */
public class EditRemarkNameActivity extends BaseSwipeBackActivity {

	/** 用户id */
	public static final String USER_ID = "userId";
	/** 备注名 */
	public static final String REMARK_NAME = "remarkName";
	
	/**
	 * 启动备注名修改页面
	 *
	 * @param context 启动页面的activity
	 * @param userId 用户id
	 * @param remarkName 备注名
	 */
	public static void open(Context context, int userId, String remarkName) {
		// No new-task flag is added, so the context passed in must be able to start an activity
		// directly, as an Activity can.
		Intent intent = new Intent(context, EditRemarkNameActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(REMARK_NAME, remarkName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_edit_remark_name);
		setTitle(getResources().getString(R.string.uc_remark_name));
	}
}
