/*
 * Message board screen. getIntent only builds the intent carrying the user id and leaves starting
 * it to the caller. onCreate only inflates the layout.
 */
package com.jalsania.projectA.qq.usercenter.leaveword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

/**
 * 留言板: 输入栏 + 留言列表(UCLeaveWordFragment 读取 "user_id")
 */
public class UCLeaveWordActivity extends BaseSwipeBackActivity {

	public static Intent getIntent(Context context, int userId) {
		Intent intent = new Intent(context, UCLeaveWordActivity.class);
		intent.putExtra("user_id", userId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uc_leave_word);
	}
}
