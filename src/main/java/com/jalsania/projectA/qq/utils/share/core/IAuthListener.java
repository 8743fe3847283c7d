package com.jalsania.projectA.qq.utils.share.core;

/**
 * Authorize Listener
 *
 */
public interface IAuthListener {
	/**
	 * Called when authorize success.
	 */
    public void onAuthSuccess();
    /**
     * Called when authorize fail
     */
    public void onAuthFailure(String failDetail);
	/**
	 * Called when authorize cancel
	 */
	public void onAuthCancel();
}
