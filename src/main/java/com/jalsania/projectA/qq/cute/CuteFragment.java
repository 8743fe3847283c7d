/*
 * Hosts two swipeable tabs whose pages UniversalFramentPagerAdapter builds from a class array,
 * with a TabPageIndicator over the ViewPager. Tab selections and re-taps go out to every
 * registered ICuteFragmentIndicatorPageChange listener, so child pages learn of a switch without
 * holding the pager. Activity results that arrive here are passed on to every child fragment. The
 * adapter is made in onCreate and attached in onCreateView, so onCreate must run first.
 */
package com.jalsania.projectA.qq.cute;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈联萌：最美圈圈与手机爆照两个选项卡。菜单项由当前选项卡处理，发表爆照的结果转交给各选项卡。
 */
public class CuteFragment extends BaseFragment {

    /**
     * 选项卡切换与再次点击的监听，由各选项卡在 onResume 注册、onPause 移除
     */
    public interface ICuteFragmentIndicatorPageChange {
        void onPageSelected(int position);

        void onTabReselected(int position);
    }

    /**
     * Tab titles, in the same order as the class array in onCreate: index 0 is
     * QualityCuteFragment.
     */
    private static String[] names = { "最美圈圈", "最新手机爆照" };

    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private UniversalFramentPagerAdapter fragmentAdapter;
    /**
     * Listeners get every selection and re-tap callback in the order they were added. The list
     * lives as long as the fragment, not its view.
     */
    private List<ICuteFragmentIndicatorPageChange> indicatorListeners = new ArrayList<ICuteFragmentIndicatorPageChange>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class[] classes = { QualityCuteFragment.class, MobileCuteFragment.class };
        // Built once per fragment instance with the child fragment manager, so the pages belong to
        // this fragment and the same adapter is reused when the view is recreated.
        fragmentAdapter = new UniversalFramentPagerAdapter(getChildFragmentManager(), names, classes);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cute, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cute, container, false);
        indicator = (TabPageIndicator) v.findViewById(R.id.cute_indicator);
        viewPager = (ViewPager) v.findViewById(R.id.cute_pager);
        viewPager.setAdapter(fragmentAdapter);
        indicator.setViewPager(viewPager);
        // Selecting a page, by swipe or by tab, passes the new position to every listener. Scroll
        // events are ignored.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (ICuteFragmentIndicatorPageChange listener : indicatorListeners)
                    listener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tap on the tab that is already selected is reported apart from selection, with that
        // tab's position.
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

            @Override
            public void onTabReselected(int position) {
                for (ICuteFragmentIndicatorPageChange listener : indicatorListeners)
                    listener.onTabReselected(position);
            }
        });
        return v;
    }

    public TabPageIndicator getIndicator() {
        return indicator;
    }

    public void addIndicatorListener(ICuteFragmentIndicatorPageChange listener) {
        // Adding the same listener twice is ignored, so a page that registers on each resume still
        // gets one callback per event.
        if (!indicatorListeners.contains(listener))
            indicatorListeners.add(listener);
    }

    public void removeIndicatorListener(ICuteFragmentIndicatorPageChange listener) {
        indicatorListeners.remove(listener);
    }

    /**
     * 选项卡通过 IntoPublishCuteDialog(getParentFragment()) 启动发表页，结果落在这里，转交给各选项卡
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments may return null before any child is added and may hold null slots, hence
        // both checks. Every child, not just the visible tab, receives the result.
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
