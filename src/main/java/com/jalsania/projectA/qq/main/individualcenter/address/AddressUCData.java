/*
 * Holds parallel tables for a province, city and county picker, indexed [province][city][county].
 * Names and ids at the same indices describe the same place. The static block fills two id-to-name
 * maps from the real entries and skips position 0 at every level.
 */
package com.jalsania.projectA.qq.main.individualcenter.address;

import com.alibaba.fastjson.JSONObject;

/**
 * 省、市、县数据表: 省的显示位置 = 省id + 1, 各级位置 0 为"不限"(id -1)
 */
public class AddressUCData {

	public static final String[] NO_LIMITS = { AddressUC.DEFAULT_NAME };

	private static final int[] NO_LIMIT_IDS = { AddressUC.DEFAULT_ID };

	public static final String[] PROVINCES = { AddressUC.DEFAULT_NAME, "北京", "上海", "广东" };

	public static final int[] PROVINCES_ID = { -1, 0, 1, 2 };

	public static final int PROVINCE_LENGTH = PROVINCES.length;

	/**
	 * Row p lists the cities of province p, and C_ID[p] must have the same length. For p=3,
	 * position 2 is 深圳 with id 4403.
	 */
	public static final String[][] CITIES = { NO_LIMITS,
			{ AddressUC.DEFAULT_NAME, "北京" },
			{ AddressUC.DEFAULT_NAME, "上海" },
			{ AddressUC.DEFAULT_NAME, "广州", "深圳" } };

	public static final int[][] C_ID = { NO_LIMIT_IDS,
			{ -1, 1101 },
			{ -1, 3101 },
			{ -1, 4401, 4403 } };

	public static final String[][][] COUNTIES = { { NO_LIMITS },
			{ NO_LIMITS, { AddressUC.DEFAULT_NAME, "东城区", "西城区", "朝阳区", "海淀区" } },
			{ NO_LIMITS, { AddressUC.DEFAULT_NAME, "黄浦区", "徐汇区", "浦东新区" } },
			{ NO_LIMITS, { AddressUC.DEFAULT_NAME, "越秀区", "天河区" }, { AddressUC.DEFAULT_NAME, "福田区", "南山区" } } };

	public static final int[][][] C_C_ID = { { NO_LIMIT_IDS },
			{ NO_LIMIT_IDS, { -1, 110101, 110102, 110105, 110108 } },
			{ NO_LIMIT_IDS, { -1, 310101, 310104, 310115 } },
			{ NO_LIMIT_IDS, { -1, 440104, 440106 }, { -1, 440304, 440305 } } };

	/** 市id -> 市名称 */
	public static final JSONObject CITY_ID_TO_NAME = new JSONObject();

	/** 县id -> 县名称 */
	public static final JSONObject COUNTY_ID_TO_NAME = new JSONObject();

	static {
		// Province 0 is the no-limit row and is skipped. Ids become string keys, so
		// CITY_ID_TO_NAME gets "4403" -> 深圳 and COUNTY_ID_TO_NAME gets "440304" -> 福田区.
		for (int p = 1; p < PROVINCE_LENGTH; p++) {
			for (int c = 1; c < C_ID[p].length; c++) {
				CITY_ID_TO_NAME.put(String.valueOf(C_ID[p][c]), CITIES[p][c]);
				for (int d = 1; d < C_C_ID[p][c].length; d++) {
					COUNTY_ID_TO_NAME.put(String.valueOf(C_C_ID[p][c][d]), COUNTIES[p][c][d]);
				}
			}
		}
	}
}
