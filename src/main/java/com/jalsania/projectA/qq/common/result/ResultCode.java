/*
 * Defines the codes Result compares against: 0 means success and -1 means a generic failure.
 */
package com.jalsania.projectA.qq.common.result;

public class ResultCode {

	// ------------------------------------逻辑控制操作结果码-----------------------------------------------------//
	/** 操作成功 */
	public static final int SUCCESS = 0;
	/** 操作失败(该值无法区分失败的具体原因,只用于逻辑控制操作的结果码) */
	public static final int ERROR = -1;

}
