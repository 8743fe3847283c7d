/*
 * Holds a province, city and county selection as three integer ids and maps them to display names
 * and wheel positions through the tables in AddressUCData. The province position is the id plus
 * one. That position picks the city id table, and the city's index in it picks the county id
 * table, so getCountyPosition depends on getCityPosition. An id that matches nothing resolves to
 * position 0 or to the name DEFAULT_NAME.
 */
package com.jalsania.projectA.qq.main.individualcenter.address;

import android.text.TextUtils;

/**
 * 包括省市县等店地址 ，通过id进行转换
 *
 */
public class AddressUC
{
	/** 省,市,区未选择时的默认id */
	public static final int DEFAULT_ID = -1;
	
	public static final String DEFAULT_NAME = "不限";
	
	public int province;
	public int city;
	public int county;
	
	public AddressUC()
	{
		// The chained assignment gives all three levels DEFAULT_ID, so a new address reads as
		// unselected.
		this.province = county = city = DEFAULT_ID;
	}
	
	public AddressUC(int province, int city, int county)
	{
		this.province = province;
		this.city = city;
		this.county = county;
	}
	/** 根据id获取省名称 */
	public String getProvinceName() {
		int position = getProvincePosition();
		// For example, DEFAULT_ID -1 gives position 0 and reads PROVINCES[0]; a position at or
		// past PROVINCE_LENGTH falls back to DEFAULT_NAME.
		return position < AddressUCData.PROVINCE_LENGTH ? AddressUCData.PROVINCES[position] : DEFAULT_NAME;
	}
	/** 根据id获取市名称 */
	public String getCityName() {
		String cityName = AddressUCData.CITY_ID_TO_NAME.getString(String.valueOf(city));
		return TextUtils.isEmpty(cityName) ? DEFAULT_NAME : cityName;
	}
	/** 根据id获取县名称 */
	public String getCountyName() {
		String countyName = AddressUCData.COUNTY_ID_TO_NAME.getString(String.valueOf(county));
		return TextUtils.isEmpty(countyName) ? DEFAULT_NAME : countyName;
	}
	/** 根据id获取省显示位置 */
	public int getProvincePosition() {
		// The offset of one maps DEFAULT_ID -1 to position 0.
		return province + 1;
	}
	/** 根据id获取市显示位置 */
	public int getCityPosition() {
		int[] cityIdArray = AddressUCData.C_ID[getProvincePosition()];
		for(int i=0, length=cityIdArray.length; i<length; i++) {
			if(city == cityIdArray[i]) {
				return i;
			}
		}
		// A city id missing from this province's table falls back to the first entry.
		return 0;
	}
	/** 根据id获取县显示位置 */
	public int getCountyPosition() {
		int[] countyIdArray = AddressUCData.C_C_ID[getProvincePosition()][getCityPosition()];
		for(int i=0, length=countyIdArray.length; i<length; i++) {
			if(county == countyIdArray[i]) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Copies the three ids field by field; the argument must not be null.
	 */
	public void copy(AddressUC otherAddress) {
		this.province = otherAddress.province;
		this.city = otherAddress.city;
		this.county = otherAddress.county;
	}
	
	@Override
	public String toString() {
		return "p:" + province + " c:" + city + " cc:" + county;
	}
}
