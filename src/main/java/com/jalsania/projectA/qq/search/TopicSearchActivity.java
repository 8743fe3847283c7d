/*
 * Hosts a three-tab topic search: one action-bar search box feeds the same keyword to three
 * TopicSearchFragment pages that differ only in their search-type argument. onCreate builds one
 * argument Bundle per tab and hands them, with the tab titles, to the pager adapter. The menu
 * callback then creates the SearchView. Submitting a query hides the keyboard, writes the keyword
 * into every Bundle and notifies the adapter. Typing alone does nothing.
 */
package com.jalsania.projectA.qq.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseActivity;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;

/**
 * 话题搜索
 */
public class TopicSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener,ViewPager.OnPageChangeListener{

    /**
     * The three arrays are indexed together: entry i of fragmentClasses, names and bundles
     * describes tab i, and pageCount bounds both loops over the bundles.
     */
    static Class[] fragmentClasses = {TopicSearchFragment.class, TopicSearchFragment.class, TopicSearchFragment.class};
    static String[] names = {"按相关度", "按话题", "按时间"};
    static int pageCount = fragmentClasses.length;
    UniversalFramentPagerAdapter fragmentAdapter;
    Bundle[] bundles = new Bundle[pageCount];

    TabPageIndicator indicator;
    ViewPager viewPager;
    SearchView searchView;

    public static void open(Context context) {
        Intent intent = new Intent(context, TopicSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("");
        setContentView(R.layout.search_topic_activity);
        for (int i = 0; i < pageCount; i++) {
            Bundle b = new Bundle();
            // 搜索类型：0 按相关度，2 按话题，1 按时间
            switch (i){
                case 1:
                    b.putInt(TopicSearchFragment.BUNDLER_SEARCH_TYPE, 2);
                    break;
                case 2:
                    b.putInt(TopicSearchFragment.BUNDLER_SEARCH_TYPE, 1);
                    break;
                default:
                    b.putInt(TopicSearchFragment.BUNDLER_SEARCH_TYPE, 0);
                    break;
            }
            // The key starts empty, so each page shows its tip instead of searching until the
            // first submit.
            b.putString(TopicSearchFragment.BUNDLER_SEARCH_KEY, "");
            bundles[i] = b;
        }
        fragmentAdapter = new UniversalFramentPagerAdapter(getSupportFragmentManager(), names, fragmentClasses, bundles);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps every other page within reach of any position, so
        // all three stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);
        // Page events are forwarded to this activity, whose page-change callbacks below are empty.
        indicator.setOnPageChangeListener(this);
    }

    private void refrest(String search){
        for (int i = 0; i < pageCount; i++) {
            // The same Bundle objects given to the adapter are updated in place, and then the
            // adapter is notified.
            bundles[i].putString(TopicSearchFragment.BUNDLER_SEARCH_KEY, search);
        }
        fragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_topic, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // Expanding the item opens the search field as soon as the menu appears. searchView is
        // assigned only here, so onQueryTextSubmit relies on the menu having been created.
        MenuItemCompat.expandActionView(item);
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String word) {
        // Returning false leaves typing to SearchView's default handling; searches run only on
        // submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String word) {
        InputMethodManager imm = (InputMethodManager) searchView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        refrest(word);
        // Returning true tells SearchView the submit was handled here.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
