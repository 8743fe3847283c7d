/*
 * Hosts a tabbed pager of novel categories. onCreate builds one NovelFragment page per tab name,
 * each given its 1-based category id in its arguments. onCreateView attaches that adapter to the
 * pager and the tab indicator. It also inflates the novel menu, whose filter item ids
 * NovelFragment handles in onOptionsItemSelected.
 */
package com.jalsania.projectA.qq.main.square.novel;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.stat.StatUtils;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;

/**
 * @Description 小说分类底层Fragment
 */
public class NovelCategoryFragment extends BaseFragment {
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private UniversalFramentPagerAdapter fragmentAdapter;
    /**
     * Tab titles; their order fixes the category ids, so the first tab sends 1 and the last sends
     * 6.
     */
    private static String names[] = { "精彩同人", "青春校园", "古风玄幻", "浪漫言情", "惊悚推理", "短篇小说" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parallel arrays indexed by tab: every page uses the same fragment class and differs only
        // in its arguments.
        Class clas[] = new Class[names.length];
        for (int i = 0; i < clas.length; i++) {
            clas[i] = NovelFragment.class;
        }
        Bundle arg[] = new Bundle[names.length];
        for (int i = 0; i < arg.length; i++) {
            Bundle bundle = new Bundle();
            //将id和fragment绑定
            bundle.putInt(NovelFragment.CATEGORY_ID, i + 1);
            arg[i] = bundle;
        }
        //此处使用getChildFragmentManager，而非getFragmentManager
        fragmentAdapter = new UniversalFramentPagerAdapter(getChildFragmentManager(), names, clas, arg);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.novel, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_novel_category, container, false);
        indicator = (TabPageIndicator) v.findViewById(R.id.novel_indicator);
        viewPager = (ViewPager) v.findViewById(R.id.novel_pager);
        // The adapter is built once in onCreate and reattached to each newly created view.
        viewPager.setAdapter(fragmentAdapter);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Logs a stat event each time a different page becomes selected.
                StatUtils.onEvent("novelCategoryTab", "点击小说分类按钮");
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
