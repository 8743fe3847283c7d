/*
 * Abstract base for personal-setting fragments that supplies a confirm button for the right side
 * of the title bar. initRightView inflates the button layout through the application-wide Core
 * context. It labels the button's text view with getButtonLabel and sends its clicks to this
 * fragment's onClick, which subclasses must implement. Subclasses may override getButtonLabel and
 * getRightViewDisabledBackground to change the label and the disabled styling.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.actionbar.ActionBarView;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;

/**
 * 个人设置页面基类
 * 
 * <p>提供一个右上角的保存修改按钮</p>
 *
 */
public abstract class BaseSettingFragment extends BaseFragment implements View.OnClickListener{
	
	/** 标题栏  */
	protected ActionBarView actionBarView;
	/**  标题栏右侧按钮  */
	private TextView confirmButtonView;
	/**  标题栏右侧View  */
	private View rightView;
	
	/**
	 * 初始化右侧按钮View
	 */
	protected void initRightView() {
		// The layout is inflated with a null parent, so its root layout params are not applied
		// until the view is attached. The cast requires the layout root to be a RelativeLayout.
		rightView = (RelativeLayout) ((LayoutInflater) Core.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.button_confirm, null);
		confirmButtonView = (TextView) rightView.findViewById(R.id.confirm_button_text_view);
        confirmButtonView.setText(getButtonLabel());
        confirmButtonView.setOnClickListener(this);
	}

	/**
	 * 获取按钮文字
	 */
	protected String getButtonLabel() {
		return Core.getInstance().getResources().getString(R.string.confirm_label);
	}
	
	/**
	 * 获取按钮不可用背景样式
	 */
	protected int getRightViewDisabledBackground() {
		return R.drawable.individual_setting_confirm_button_disabled;
	}
}
