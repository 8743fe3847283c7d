/*
 * Shows the groups module as two tabs, my groups and all categories, on a ViewPager whose pages
 * the adapter builds from a class array. On every page selection it walks all child fragments and
 * calls onPagerChangedListener on each one that implements IPagerChangedListener. The adapter is
 * made in onCreate and reused when the view is recreated.
 */
package com.jalsania.projectA.qq.groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.utils.widget.IPagerChangedListener;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * 首页"圈子"模块：我的圈子与全部分类两个选项卡
 */
public class GroupsFragment extends BaseFragment {
    /**
     * Titles in the same order as the page classes set in onCreate.
     */
    private static String[] names = { "我的圈子", "全部分类" };

    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private UniversalFramentPagerAdapter fragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class[] classes = { MyGroupsFragment.class, ClassifyCategoryFragment.class };
        fragmentAdapter = new UniversalFramentPagerAdapter(getChildFragmentManager(), names, classes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_groups, container, false);
        indicator = (TabPageIndicator) v.findViewById(R.id.groups_indicator);
        viewPager = (ViewPager) v.findViewById(R.id.groups_pager);
        viewPager.setAdapter(fragmentAdapter);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 选项卡切换时通知实现了 IPagerChangedListener 的子页面
                List<Fragment> list = getChildFragmentManager().getFragments();
                // The list may be null before any child is added. Every child that implements the
                // interface is told, including the page being left, and the new position is not
                // passed on.
                if (list != null) {
                    for (Fragment fragment : list) {
                        // instanceof also rejects the null slots the list may hold, so no separate
                        // null check is needed.
                        if (fragment instanceof IPagerChangedListener)
                            ((IPagerChangedListener) fragment).onPagerChangedListener();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return v;
    }
}
