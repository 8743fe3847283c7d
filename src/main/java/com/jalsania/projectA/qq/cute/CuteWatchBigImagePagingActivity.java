/*
 * Pages through a list of Cute items in a ViewPager whose adapter class is chosen by name at
 * runtime. open() leaves the list in Core's bus under "cuteList" instead of the intent. It puts
 * the adapter class name, the start position and the caller's extras in the intent, and records a
 * stat event for the two known adapters. onCreate takes the list back from the bus and puts it
 * back again. It then builds the adapter by reflection through its (LayoutInflater, List,
 * FragmentActivity, Intent) constructor and moves the pager to the start position.
 */
package com.jalsania.projectA.qq.cute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.cute.adapter.CuteWatchBigImagePagerAdapterBase;
import com.jalsania.projectA.qq.cute.adapter.MobileCutePagerAdapter;
import com.jalsania.projectA.qq.cute.adapter.QualityCutePagerAdapter;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.stat.StatUtils;

import java.lang.reflect.Constructor;
import java.util.List;

public class CuteWatchBigImagePagingActivity extends BaseSwipeBackActivity {
	
	public static String CUTES = "cutes";
	/**
	 * Shares the string "className" with the single-image activity's key, but here it holds a
	 * fully qualified adapter class name.
	 */
	public static String PAGER_ADAPTER_CLASS_NAME = "className";
	public static String POSITION = "position";
	/**
	 * TYPE_ID, CATEGORY_ID and USER_ID arrive through the extras bundle of open();
	 * MobileCuteFragment writes the first two into the bundle its CuteAdapter uses.
	 */
	public static String TYPE_ID = "typeId";
	public static String CATEGORY_ID = "categoryId";
	public static String USER_ID = "userId";
	
	private CuteWatchBigImagePagerAdapterBase pagerAdapter;
	private ViewPager viewPager;
	private List<Cute> cutes;
	private String pagerAdapterClassName;
	
	public static void open(Context context, List<Cute> cutes, String className, int position, Bundle extras) {
		// The list travels through the shared bus, not the intent, and onCreate reads it from
		// there under the same "cuteList" key.
		Core.getInstance().putBus("cuteList", cutes);
		Intent intent = new Intent(context, CuteWatchBigImagePagingActivity.class);
		intent.putExtra(PAGER_ADAPTER_CLASS_NAME, className);
		intent.putExtra(POSITION, position);
		intent.putExtras(extras);
		context.startActivity(intent);
		// The comparison uses getName, so the stat events fire only when the fully qualified
		// adapter name is passed.
		if (className.equals(QualityCutePagerAdapter.class.getName())) {
			StatUtils.onEvent("qualityCuteWatchBigImage", "圈联萌点击查看大图");
		} else if (className.equals(MobileCutePagerAdapter.class.getName())) {
			StatUtils.onEvent("mobileCuteWatchBigImage", "手机爆照点击查看大图");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cutes = (List<Cute>) Core.getInstance().getBus("cuteList");
		Core.getInstance().putBus("cuteList", cutes);// 取出后再放回BUS中
		pagerAdapterClassName = getIntent().getStringExtra(PAGER_ADAPTER_CLASS_NAME);

		getSupportActionBar().hide();
		setContentView(R.layout.cute_watch_big_pic_paging_activity);
		try {
			@SuppressWarnings("rawtypes")
			Class adapterClass = Class.forName(pagerAdapterClassName);
			@SuppressWarnings("unchecked")
			Constructor<CuteWatchBigImagePagerAdapterBase> constructor = adapterClass.getDeclaredConstructor(LayoutInflater.class, List.class, FragmentActivity.class, Intent.class);
			pagerAdapter = constructor.newInstance(getLayoutInflater(), cutes, this, getIntent());
			viewPager = (ViewPager) findViewById(R.id.cute_watch_big_viewpager);
			viewPager.setAdapter(pagerAdapter);
			
			// Without a position extra the pager opens on the first page.
			int position = getIntent().getIntExtra(POSITION, 0); 
			viewPager.setCurrentItem(position);
		} catch (Exception e) {
			Log.e("", "反射出错", e);
		}
	}
	
}
