/*
 * Pages a ViewPager through the smile groups from SmileHelper. It builds a fresh SmilePageView for
 * each page the pager asks for and removes it when the pager drops it. Each page gets one group
 * map and the shared selection listener.
 */
package com.jalsania.projectA.qq.smile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One SmilePageView per page of SmileHelper.getSmiles().
 */
public class SmilePageAdapter extends PagerAdapter {

	private Context context;
	private SmilePageView.OnSmileSelectedListener listener;
	private List<LinkedHashMap<String, Integer>> pages;

	public SmilePageAdapter(Context context, SmilePageView.OnSmileSelectedListener listener) {
		this.context = context;
		this.listener = listener;
		// Fetched once at construction. getCount and instantiateItem both read this same list.
		this.pages = SmileHelper.getSmiles();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SmilePageView page = new SmilePageView(context);
		page.init(pages.get(position), listener);
		container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the SmilePageView returned by instantiateItem, so the cast always matches.
		container.removeView((View) object);
	}
}
