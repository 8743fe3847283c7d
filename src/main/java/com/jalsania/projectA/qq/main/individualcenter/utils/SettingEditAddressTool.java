/*
 * Shows an address as text in a TextView and builds the address dialog that updates that text when
 * the user confirms. getAddressDialog hands the same AddressUC object to the dialog and to its
 * listener, so setAddress renders the confirmed value and the caller's object holds it.
 */
package com.jalsania.projectA.qq.main.individualcenter.utils;

import android.view.View;
import android.widget.TextView;

import com.jalsania.projectA.qq.main.individualcenter.address.AddressUC;

/**
 * 设定地址选择实现类
 *
 */
public class SettingEditAddressTool {


	/**
	 * 设置所限定的地址
	 * @param root
	 * @param address
	 */
	public static void setAddress(TextView root,AddressUC address){
		String addressText = null;
		// 省份为 -1 表示未设置地址
		if(address.province == -1){
			addressText = "设置地址";
		}else{
			// A set address is shown as its province, city and county names joined by hyphens.
			addressText = address.getProvinceName()+"-"+address.getCityName()+"-"+address.getCountyName();
		}
		root.setText(addressText);
	}

	public static SettingEditAddressDialog getAddressDialog(final TextView root,final AddressUC address){
		SettingEditAddressDialog dialog = new SettingEditAddressDialog(root.getContext(),address);
		dialog.setOnClickListener(new SettingEditAddressDialog.OnClickListener() {
			@Override
			public void onClick(View v, AddressUC add) {
				/**
				 * 地址 三级联动关系
				 */
				setAddress(root,add);
				address.copy(add);
			}
		});
		return dialog;
	}
}
