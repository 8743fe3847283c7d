/*
 * Shows the in-progress shaking screen. It only inflates its layout and keeps no state.
 */
package com.jalsania.projectA.qq.gwactivity.shake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;

/**
 * 摇动进行中的界面，结果出来前一直显示
 */
public class ShakingFragment extends BaseFragment {

    /**
     * Each call builds a fresh instance without arguments.
     */
    public static ShakingFragment getFragment() {
        return new ShakingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gwactivity_shaking, container, false);
    }
}
