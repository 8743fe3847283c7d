/*
 * Classifies integer role codes: MASTER (1) and DEPUTY_MASTER (2) have management power, while
 * NON_JOIN_TTQ (0), NORMAL (3) and any unknown value do not.
 */
package com.jalsania.projectA.qq.common;

/**
 * 角色操作处理
 */
public class RoleUtils {

	interface Role {

		/** 未加入圈联萌 */
		int NON_JOIN_TTQ = 0;
		/** 萌主 */
		int MASTER = 1;
		/** 副萌主 */
		int DEPUTY_MASTER = 2;
		/** 普通成员 */
		int NORMAL = 3;

	}

	/**
	 * 判断角色是否具有管理权限
	 */
	public static boolean hasManagePower(int role) {
		return Role.MASTER == role || Role.DEPUTY_MASTER == role;
	}
	
	/**
	 * 是否是萌主
	 */
	public static boolean isMaster(int role) {
		return Role.MASTER == role ;
	}
	
	/**
	 * 是否是副萌主
	 */
	public static boolean isDeputyMaster(int role) {
		return Role.DEPUTY_MASTER == role ;
	}
}
