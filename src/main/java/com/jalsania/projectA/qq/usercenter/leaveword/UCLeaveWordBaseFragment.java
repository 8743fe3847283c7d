/*
 * Base for leave-word fragments. onCreate sets the shared context and the title, then calls
 * onMyCreate. onCreateView asks the subclass for its root view, binds the list and the input bar,
 * then calls onMyCreateView once both are ready. Refresh resets offset to 0 and calls
 * getData(true), while load-more calls getData(false), so all paging is left to the subclass.
 */
package com.jalsania.projectA.qq.usercenter.leaveword;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.actionbar.ActionBarView;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.imp.LeaveWordInputbarFragment;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

public abstract class UCLeaveWordBaseFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener, AbstractInputbarFragment.IInputbarListener, View.OnTouchListener {

    public Context context;
    public XListView xListView;
    public LayoutInflater inflater;
    public ActionBarView actionBarView;
    public int offset = 0;
    public View root;

    public LeaveWordInputbarFragment inputBarFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before onMyCreate, so subclasses can already use context there.
        context = getActivity();
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        actionBarActivity.setTitle("\u7559\u8a00\u677f");
        onMyCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        root = getRootView(inflater, container, savedInstanceState);
        // The subclass's root layout must contain R.id.xlist, or the lookup and cast fail.
        xListView = (XListView) root.findViewById(R.id.xlist);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnTouchListener(this);
        // Looked up through the fragment manager, so the host layout must hold a
        // LeaveWordInputbarFragment under R.id.inputbar_fragment.
        inputBarFragment = (LeaveWordInputbarFragment) getFragmentManager().findFragmentById(
                R.id.inputbar_fragment);
        inputBarFragment.setInputbarListener(this);
        onMyCreateView(inflater, container, savedInstanceState);
        return root;
    }

    public abstract View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onMyCreate(Bundle savedInstanceState);

    public abstract void onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        offset = 0;
        getData(true);
    }

    @Override
    public void onLoadMore() {
        getData(false);
    }

    public abstract void getData(boolean isFirstInitialize);

    @Override
    public void onFocusChanged(boolean isFocused) {
        // Swipe-back is off while the input bar has focus and back on when it loses focus. The
        // host activity must be a BaseSwipeBackActivity.
        if (isFocused) {
            ((BaseSwipeBackActivity) getActivity()).setSwipeBackEnable(false);
        } else {
            ((BaseSwipeBackActivity) getActivity()).setSwipeBackEnable(true);
        }
    }

    /**
     * for hide the keyboard
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (inputBarFragment != null) {
            inputBarFragment.requestFocus(false);
        }
        // Returning false lets the list still scroll and handle the touch after focus is dropped.
        return false;
    }

}
