/*
 * Providers that Commiter walks through getIterator and then resets once content is committed.
 */
package com.jalsania.projectA.qq.inputbar;

import java.util.Iterator;
import java.util.List;

/**
 * 内容提供者群组接口
 */
public interface IProviderGroup {
	public java.util.List<IContentProvider> getProviders();
	public Iterator<IContentProvider> getIterator();
	public void reset();
}
