/*
 * Contract for an input-bar provider. Each has an icon, and each takes one step in a Commiter
 * chain: the step must end in notifySuccess or notifyFailure on that Commiter. Owners forward
 * state, results and lifecycle.
 */
package com.jalsania.projectA.qq.inputbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 内容提供者接口
 */
public interface IContentProvider {
	/** 获取提供者名称 */
	String getName();
	/** 配置图标 */
	View setICon(View icon);
	/** 获取图标 */
	View getIcon();
	
	/** 确认提交内容 */
	void commit(Commiter commiter);
	/** 重置数据接口 */
	void reset();
	
	void onSaveInstanceState(Bundle outState);
	void onRestoreInstanceState(Bundle inState);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/** Fragment生命周期事件接口 */
	void onFragmentDestroy();
	void onFragmentPause();
	void onFragmentResume();
	void onFragmentStart();
	void onFragmentStop();
}
