package com.jalsania.projectA.qq.main.individualcenter.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

/**
 * 绘制存在于每一个个人中心填写信息的bottom pole高亮文本框
 *
 */
public class IndividualEdtitBlueBottomTextUtil {

	// view id
	public static int BOTTOM_TEXT_ID = R.id.item_linearelayout_edit_info_bottom_blue_text;

	/**
	 * 初始化 默认 View
	 * @param root
	 * @param text
	 * @param desc
	 * @return
	 */
	public static View getView(ViewGroup root,String text,String desc){
		// Inflated against root for layout params but not attached, so callers decide when to add
		// it.
		View view = LayoutInflater.from(root.getContext()).inflate(
				R.layout.item_linearlayout_edit_info_bottom_blue_text, root, false);
		TextView tv = (TextView) view.findViewById(R.id.text);
		TextView tv2 = (TextView) view.findViewById(R.id.desc);
		tv.setText(text);
		// A null text or desc hides its TextView; an empty string still leaves it visible.
		tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
		tv2.setText(desc);
		tv2.setVisibility(desc == null ? View.GONE : View.VISIBLE);
		return view;
	}

	/**
	 * 获得 底部高亮文本 ， 可能为null
	 * @param v
	 * @return
	 */
	public static TextView getValueTextView(View v){
		// Only a view whose id equals BOTTOM_TEXT_ID counts as a value row; any other view yields
		// null, so callers can skip it.
		return v.getId() == BOTTOM_TEXT_ID ? (TextView)v.findViewById(R.id.text):null;
	}

	/**
	 * 添加 默认 高亮文本BOTTOM POLE
	 * @param root
	 * @param text
	 * @param desc
	 */
	public static void addView(ViewGroup root,String text,String desc){
		View view = getView(root, text, desc);
		root.addView(view);
	}

}
