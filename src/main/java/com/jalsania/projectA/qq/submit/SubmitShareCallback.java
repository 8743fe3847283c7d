/*
 * SubmitShareHandler calls this once its sharer list has been worked through.
 */
package com.jalsania.projectA.qq.submit;

public interface SubmitShareCallback {

	public void onFinished();
}
