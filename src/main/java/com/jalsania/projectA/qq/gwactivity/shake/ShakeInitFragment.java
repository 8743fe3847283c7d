/*
 * Shows the fixed prompt screen before shaking starts. It only inflates its layout and keeps no
 * state.
 */
package com.jalsania.projectA.qq.gwactivity.shake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;

/**
 * 摇一摇的初始界面：提示用户开始摇动
 */
public class ShakeInitFragment extends BaseFragment {

    /**
     * Returns a new instance on each call, with no arguments attached.
     */
    public static ShakeInitFragment getFragment() {
        return new ShakeInitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gwactivity_shake_init, container, false);
    }
}
