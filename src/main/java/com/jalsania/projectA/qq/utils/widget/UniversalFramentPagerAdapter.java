/*
 * Feeds a ViewPager with fragments made by reflection from an array of BaseFragment classes, one
 * page per class. Optional per-page argument bundles and titles must match the class count, which
 * the constructors check. getItem instantiates the class for a position and hands it its bundle
 * with the position added under TAB_POSITION. getItemPosition makes pages be rebuilt on every data
 * change.
 */
package com.jalsania.projectA.qq.utils.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.core.BaseFragment;

public class UniversalFramentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Argument key under which each fragment receives its page index.
     */
    public static final String TAB_POSITION = "TAB_POSITION";

    private Class<BaseFragment>[] fragmentClasses;
    private Bundle[] bundles = null;

    private String[] names = null;

    public UniversalFramentPagerAdapter(FragmentManager fm, Class<BaseFragment>[] fragments) {
        this(fm, fragments, null);
    }

    public UniversalFramentPagerAdapter(FragmentManager fm, Class<BaseFragment>[] fragments, Bundle[] args) {
        super(fm);

        fragmentClasses = fragments;
        bundles = args;

        if (args != null) {
            if (fragments.length != args.length) {
                throw new IllegalArgumentException("the count of argument is not equal to the fragments");
            }
        }
    }

    public UniversalFramentPagerAdapter(FragmentManager fm, String[] names, Class<BaseFragment>[] fragments) {
        this(fm, names, fragments, null);
    }

    public UniversalFramentPagerAdapter(FragmentManager fm, String[] names, Class<BaseFragment>[] fragments, Bundle[] args) {
        // The delegated constructor checks the argument count first, then the names are checked
        // here.
        this(fm, fragments, args);

        if (names != null) {
            if (fragments.length != names.length) {
                throw new IllegalArgumentException("the count of names is not equal to the fragments");
            }
        }

        this.names = names;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fr = null;
        try {
            // Needs an accessible no-argument constructor; if instantiation fails the error is
            // printed and null is returned.
            fr = fragmentClasses[position].newInstance();
            Bundle args;
            if (bundles != null) {
                // The caller's own bundle receives the position key; without bundles a fresh one
                // is made for each call.
                args = bundles[position];
            } else {
                args = new Bundle();
            }
            args.putInt(TAB_POSITION, position);
            fr.setArguments(args);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fr;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the index as text, so page 2 is titled "2".
        return names != null ? names[position] : String.valueOf(position);
    }

    @Override
    public int getCount() {
        return fragmentClasses.length;
    }

    @Override
    public long getItemId(int position) {
        // The default id is the position, which FragmentPagerAdapter uses to tag and find already
        // created fragments.
        return super.getItemId(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-create its pages after
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return super.isViewFromObject(view, o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
