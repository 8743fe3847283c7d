/*
 * Callbacks a Deferred notifies: done on resolve, fail on reject.
 */
package com.jalsania.projectA.qq.utils.deferred;

public interface IDeferred {

	void deferredDone(Object object);
	
	void deferredFail(Object object);
	
	void deferredAlways(Object object);
}
