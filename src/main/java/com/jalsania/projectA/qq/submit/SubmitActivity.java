/*
 * Screen for posting a topic. The two open helpers start it with either a GroupDetail extra or an
 * int ttqId extra under the keys below. onCreate only inflates the layout, so the extras stay in
 * the intent for whoever reads them.
 */
package com.jalsania.projectA.qq.submit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.GroupDetail;

/**
 * 发表话题，内容由 SubmitFragment 显示。传入 GroupDetail，或只传圈子id（ttqId）。
 */
public class SubmitActivity extends BaseSwipeBackActivity {

	/**
	 * Each open helper sets only one of these two keys, so a reader must handle either one being
	 * absent.
	 */
	public static final String GROUP_DETAIL = "GroupDetail";
	public static final String TTQ_ID = "ttqId";

	public static void open(Activity activity, GroupDetail groupDetail) {
		Intent intent = new Intent(activity, SubmitActivity.class);
		intent.putExtra(GROUP_DETAIL, groupDetail);
		activity.startActivity(intent);
	}

	public static void open(Activity activity, int ttqId) {
		Intent intent = new Intent(activity, SubmitActivity.class);
		intent.putExtra(TTQ_ID, ttqId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
	}
}
