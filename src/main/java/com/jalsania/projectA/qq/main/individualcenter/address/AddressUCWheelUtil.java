/*
 * Inflates one address wheel item into a caller-supplied container, configures its WheelView as a
 * cyclic five-row wheel with a center line, and returns the wheel so the caller can attach data
 * and listeners.
 */
package com.jalsania.projectA.qq.main.individualcenter.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.wheel.widget.WheelView;

/**
 * 省、市、县三级联动wheel的工具类
 */
public class AddressUCWheelUtil
{
	public static final int MAX_VISIBLE_COUNT = 5;
	/**
	 * 生成并添加AddressUC的WheelView
	 */
	public static WheelView addddressUCWheel(ViewGroup layoutForAddressUC) {
		// attachToRoot is false so the parent still supplies layout params; the view is added
		// explicitly further down.
		View addressUCView = LayoutInflater.from(layoutForAddressUC.getContext())
				.inflate(R.layout.item_dialog_individual_setting_address, layoutForAddressUC, false);
		WheelView wheelView = (WheelView) addressUCView.findViewById(R.id.wheelview);
		wheelView.setCyclic(true);
		wheelView.setCenterDrawable(layoutForAddressUC.getContext().getResources().getDrawable(R.drawable.wheel_center_line));
		// These shadow colors have zero alpha, so the top and bottom fades draw nothing.
		wheelView.setTopShadow(new int[]{0x00ffffff, 0x00ffffff, 0x00ffffff});
		wheelView.setBottomShadow(new int[]{0x00ffffff, 0x00ffffff, 0x00ffffff});
		wheelView.setVisibleItems(MAX_VISIBLE_COUNT);
		layoutForAddressUC.addView(addressUCView);
		return wheelView;
	}
}
