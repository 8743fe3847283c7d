/*
 * Hosts two tabs that both use CoverFlowerListPageFragment and differ only in the boolean
 * "otherFlowerMe" argument: true for the first tab, false for the second. The pager adapter is
 * built once in onCreate on the child fragment manager. It is then bound to the freshly inflated
 * pager in onCreateView. The starting tab is chosen from the host activity's intent.
 */
package com.jalsania.projectA.qq.main.individualcenter.cover;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;

public class CoverFlowerListFragment extends BaseFragment {
	
	private ViewPager viewPager;
	private UniversalFramentPagerAdapter fragmentAdapter;
	private TabPageIndicator indicator;
	private static String[] names = {"赞过我的","我赞过的"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index i of names, classes and bundles describes the same tab, so the three arrays must
		// keep the same length and order.
		Class[] classes = {CoverFlowerListPageFragment.class,CoverFlowerListPageFragment.class};
		
		Bundle bundle0 = new Bundle();
		Bundle bundle1 = new Bundle();
		bundle0.putBoolean("otherFlowerMe", true);
		bundle1.putBoolean("otherFlowerMe", false);
		Bundle[] bundles = {bundle0,bundle1};
		
		fragmentAdapter = new UniversalFramentPagerAdapter(getChildFragmentManager(), names, classes, bundles);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cover_flower_list,container, false);
		
		viewPager = (ViewPager) rootView.findViewById(R.id.cover_flower_list_pager);
		indicator = (TabPageIndicator) rootView.findViewById(R.id.cover_flower_list_indicator);
		
		viewPager.setAdapter(fragmentAdapter);
		indicator.setViewPager(viewPager);
		// 0 selects the tab whose argument is true and 1 the tab whose argument is false, matching
		// the bundle order above.
		int indicatorPosition = CoverFlowerListActivity.isOtherFlowerMe(getActivity().getIntent()) ? 0 : 1;
		indicator.setCurrentItem(indicatorPosition);
		
		return rootView;
	}
}
