/*
 * Hosts the screen for one floor and its replies. Callers build the launch intent with getIntent.
 * onCreate only sets the layout, and UCLeaveWordFloorFragment reads the Floor and comment id back
 * from this activity's intent.
 */
package com.jalsania.projectA.qq.usercenter.leaveword.floor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.Floor;

public class UCLeaveWordFloorActivity extends BaseSwipeBackActivity{
	

	/**
	 * The key reads "floorId" but carries the whole Floor object, which the fragment reads back
	 * with getSerializableExtra.
	 */
	public static final String FLOOR = "floorId";
	public static final String COMMENT_ID = "commentId";
	
	/**
	 * The fragment only searches for ids above 0, so this default means no specific comment.
	 */
	public static final int DEFAULT_COMMENT_ID = -1;
	
	public static Intent getIntent(Context context, Floor floor, int commentId){
		Intent intent = new Intent(context, UCLeaveWordFloorActivity.class);
		intent.putExtra(FLOOR, floor);
		intent.putExtra(COMMENT_ID, commentId);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uc_leave_word_floor);
	}
}
