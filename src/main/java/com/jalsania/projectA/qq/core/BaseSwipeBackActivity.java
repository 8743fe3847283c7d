/*
 * Gives every activity built on it a SwipeBackLayout. The layout is created in onCreate and
 * attached in onPostCreate, once onCreate, including the subclass's, has finished.
 */
package com.jalsania.projectA.qq.core;

import android.os.Bundle;

import com.jalsania.projectA.qq.utils.widget.swipebacklayout.lib.SwipeBackLayout;
import com.jalsania.projectA.qq.utils.widget.swipebacklayout.lib.app.SwipeBackActivityBase;

/**
 * 可从左边缘右滑关闭的 Activity 基类
 */
public class BaseSwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		// Valid only after onCreate; before then swipeBackLayout is null.
		swipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		finish();
	}
}
