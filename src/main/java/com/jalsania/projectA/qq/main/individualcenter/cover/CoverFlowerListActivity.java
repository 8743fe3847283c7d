/*
 * Opens the cover-likes screen and passes which list to show first as a boolean extra.
 */
package com.jalsania.projectA.qq.main.individualcenter.cover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

/**
 * 封面点赞列表: 赞过我的 / 我赞过的
 */
public class CoverFlowerListActivity extends BaseSwipeBackActivity {

	/**
	 * Private key; other code reads the flag through isOtherFlowerMe rather than the raw extra.
	 */
	private static final String KEY_OTHER_FLOWER_ME = "otherFlowerMe";

	public static void open(Context context) {
		open(context, true);
	}

	/**
	 * @param otherFlowerMe true 先显示"赞过我的", false 先显示"我赞过的"
	 */
	public static void open(Context context, boolean otherFlowerMe) {
		Intent intent = new Intent(context, CoverFlowerListActivity.class);
		intent.putExtra(KEY_OTHER_FLOWER_ME, otherFlowerMe);
		context.startActivity(intent);
	}

	public static boolean isOtherFlowerMe(Intent intent) {
		// A missing extra reads as true, the same as the one-argument open, so an intent without
		// the flag starts on the likes-received list.
		return intent.getBooleanExtra(KEY_OTHER_FLOWER_ME, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover_flower_list);
		setTitle("封面点赞");
	}
}
