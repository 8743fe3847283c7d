/*
 * Banner carousel for the index screen. After the host activity is created it requests the ad list
 * from NetService. When a non-empty list comes back it builds one indicator dot per ad and hands
 * the list to IndexAdPagerAdapter. With more than one ad the pager starts deep inside the
 * adapter's very large page range so it can be swiped both ways. Each page change maps the page
 * number back to an ad index to move the highlighted dot.
 */
package com.jalsania.projectA.qq.index;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.Ad;
import com.jalsania.projectA.qq.data.entity.Ads;
import com.jalsania.projectA.qq.network.NetService;

import java.util.List;

public class AdViewPagerFragment extends BaseFragment{
	
	//指示器及广告
	private ViewPager adViewPager;
	private LinearLayout indicator;
	private int normalIndicatorBackground;
	private int selectedIndicatorBackground;	
	private List<Ad> ads = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index_ad, container, false);
		adViewPager = (ViewPager)view.findViewById(R.id.viewpager_ad);
		indicator = (LinearLayout)view.findViewById(R.id.linearlayout_indicator);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drawable resource IDs for the dots, read by initIndicator and setIndicator.
		this.normalIndicatorBackground = R.drawable.index_ad_dot_normal;
		this.selectedIndicatorBackground = R.drawable.index_ad_dot_selected;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		NetService.getAds(this, new NetHandler<Ads>() {
			@Override
			public void onSuccess(NetResult result, Ads data, Object tag) {
				// The response can arrive after the fragment has left its activity; getActivity()
				// is then null and setupAds could not build the adapter.
				if (adViewPager == null || getActivity() == null) {
					return;
				}
				// A null or empty list leaves the pager without an adapter and the indicator
				// without dots.
				if (data != null && data.list != null && data.list.size() != 0) {
					ads = data.list;
					setupAds();
				}
			}
			@Override
			public void onFailure(NetResult result, Object tag) {
			}
		});
	}

	/**
	 * Index of the highlighted dot, or -1 before any dot has been selected.
	 */
	int currentIndicator =-1;
	private void setupAds() {
		final int size = ads.size();
		initIndicator(size);
		adViewPager.setAdapter(new IndexAdPagerAdapter(getActivity(), getActivity().getLayoutInflater(), ads));
		adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page numbers run far past the ad count, so the page is reduced modulo size to
				// pick the dot; page 300001 with three ads gives dot 1.
				setIndicator(arg0 % size);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if(size > 1){
			// Starting at a multiple of size lands on ad 0 with room to swipe left; with 3 ads the
			// start page is 300000, and 300000 % 3 = 0.
			adViewPager.setCurrentItem(100000 * size);
		}else{
			// A single ad never gets a page change, so its dot is highlighted here directly.
			setIndicator(0);
		}
	}

	private void initIndicator(int size) {
		// LayoutParams sizes are in pixels, so each dot is 10 by 10 px with a 10 px margin on
		// every side; one params object is shared by all dots.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
		layoutParams.setMargins(10, 10, 10, 10);
		for (int i = 0; i < size; i++) {
			View view = new View(getActivity());
			view.setBackgroundResource(normalIndicatorBackground);
			indicator.addView(view, layoutParams);
		}
	}
	
	public void refresh(){
		
	}

	public void setIndicator(int position) {
		if(currentIndicator != -1){
			indicator.getChildAt(currentIndicator).setBackgroundResource(normalIndicatorBackground);
		}
		indicator.getChildAt(position).setBackgroundResource(selectedIndicatorBackground);
		currentIndicator = position;
	}
}
