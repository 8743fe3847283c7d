/*
 * Callbacks a search box fires when a query is submitted or cleared.
 */
package com.jalsania.projectA.qq.utils.widget.search;

public interface ISearchInputListener {
	
	/**
	 * 点击查询按钮进行搜索时调用
	 * @param conditions
	 */
	void onSearch(String conditions);
	
	/**
	 * 点击删除按钮的回调
	 */
	void onClear();

}
