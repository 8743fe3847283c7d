/*
 * Shows text with a check-box or radio-button icon on its left, chosen by the mode passed to
 * changeSelectMode. That method loads the checked and unchecked drawables for the mode, and
 * setChecked swaps which one is shown as the left compound drawable. Only the boolean constructor
 * calls changeSelectMode, so with the other constructors both drawables stay null until it is
 * called.
 */
package com.jalsania.projectA.qq.utils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

/**
 * 左侧带复选框或单选框图标的TextView
 */
public class CheckableTextView extends TextView {
	
	/**
	 * true表示常用的复选框，false表示单选框
	 */
	private boolean isCheckBox;
	
	/**
	 * 选中的那个图标Drawable
	 */
	private Drawable checkedIdDraw;
	
	/**
	 * 非选中的那个图标Drawable
	 */
	private Drawable unCheckedIdDraw;
	
	/**
	 * Context
	 */
	private Context context;


	public CheckableTextView(Context context) {
		super(context);
		this.context = context;
	}

	public CheckableTextView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
        this.context = context;
	}

	public CheckableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CheckableTextView(Context context, boolean isCheckBox) {
		super(context);
		this.context = context;
		this.isCheckBox = isCheckBox;
		changeSelectMode(isCheckBox);
	}

	/**
	 * 改变选择框模式的方法
	 * @param isCheckBox
	 */
	public void changeSelectMode(boolean isCheckBox) {
		// true loads the check-box pair and false loads the blue radio pair. Both fields are
		// replaced on every call, so the mode can be switched at any time.
		if (isCheckBox) {
			unCheckedIdDraw = context.getResources().getDrawable(
					R.drawable.common_checkbox_uncheck);
			checkedIdDraw = context.getResources().getDrawable(
					R.drawable.common_checkbox_checked);
		} else {
			unCheckedIdDraw = context.getResources().getDrawable(
					R.drawable.common_radio_blue);
			checkedIdDraw = context.getResources().getDrawable(
					R.drawable.common_radio_blue_checked);
		}
		// setCompoundDrawables needs bounds set beforehand. The minimum width is used for both
		// sides, so each icon is drawn as a square sized by its width.
		unCheckedIdDraw.setBounds(0, 0, unCheckedIdDraw.getMinimumWidth(),
				unCheckedIdDraw.getMinimumWidth()); // 设置边界
		checkedIdDraw.setBounds(0, 0, checkedIdDraw.getMinimumWidth(),
				checkedIdDraw.getMinimumWidth());
	}

	/**
	 * 设置是否被选中
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		// Only the left slot is set. Top, right and bottom are cleared each time.
		if (checked)
			setCompoundDrawables(checkedIdDraw, null, null, null);
		else
			setCompoundDrawables(unCheckedIdDraw, null, null, null);
	}

}
