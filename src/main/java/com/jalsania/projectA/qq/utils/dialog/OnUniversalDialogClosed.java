/*
 * Called by UniversalDialog after its timed tip closes on schedule.
 */
package com.jalsania.projectA.qq.utils.dialog;

/**
 *	通用弹出框关闭后的回调
 */
public interface OnUniversalDialogClosed {
	void onClosed();
}
