/*
 * Hosts three index tabs (recommended, latest topics, latest activities) over one content area.
 * Tab labels and fragment classes share positions, and a tab change puts that position's fragment
 * into the content area under a tag equal to the position. An existing fragment with that tag is
 * reused; only a missing one is built by the pager adapter. currentPosition outlives view
 * rebuilds, so the last chosen tab is selected again.
 */
package com.jalsania.projectA.qq.main.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.index.IndexFragment;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.tabindicator.TabIndicator;

public class IndexOldFragment extends BaseFragment implements TabIndicator.OnTabChangedListener {
    private UniversalFramentPagerAdapter fragmentAdapter;
    /**
     * Order must match the tab labels, since a tab's position indexes this array through the
     * adapter.
     */
    private Class[] indexFragmentClasses = new Class[]{IndexFragment.class, IndexNewsFragment.class, IndexGwactivityFragment.class};
    private int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentAdapter = new UniversalFramentPagerAdapter(getChildFragmentManager(), indexFragmentClasses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        TabIndicator tabIndicator = (TabIndicator) view.findViewById(R.id.index_tab_indicator);
        String[] tabList = new String[]{"热门推荐", "最新话题", "最新活动"};
        for (String element : tabList) {
            tabIndicator.addTab(element);
        }
        tabIndicator.setIndicatorNeedPadding(false);
        tabIndicator.notifyDataSetChanged();
        tabIndicator.setOnTabChangedListener(this);
        // Reselects the saved position, which is 0 on first creation.
        tabIndicator.performSelectTab(currentPosition);
        return view;
    }

    @Override
    public void onTabChanged(int position, String indicateString) {
        currentPosition = position;
        // Looks up by the same tag used in replace below, e.g. "2" for the third tab, so a
        // fragment already in the manager is reused.
        Fragment commitFragment = getChildFragmentManager().findFragmentByTag(String.valueOf(position));
        if (commitFragment == null) {
            commitFragment = fragmentAdapter.getItem(position);
        }

        // A plain commit throws once the fragment's state has been saved; the exception is caught
        // and logged, and the tab switch is dropped.
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.content, commitFragment, String.valueOf(position));
            transaction.commit();
        } catch (Exception e) {
            Log.i("", "首页崩溃了,调用了onSaveInstanceState");
            e.printStackTrace();
        }
    }
}
