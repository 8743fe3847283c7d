/*
 * Hosts one bottom-area content panel at a time inside a root ViewGroup and toggles that root's
 * visibility. display swaps the panel's view in and shows the root, and an optional single
 * listener hears each show, hide and display.
 */
package com.jalsania.projectA.qq.submit.bottom.operation;

import android.view.View;
import android.view.ViewGroup;

/**
 * 底部内容的展示者,所有展现的内容都通过我完成
 */
public class SubmitBottomContentDisplayer {

    ViewGroup root;
    SubmitBottomContentImp content;
    SubmitBottomDisplayListener listener;

    public SubmitBottomContentDisplayer(ViewGroup root) {
        this.root = root;
    }

    public void hide() {
        root.setVisibility(View.GONE);
        if (listener != null)
            listener.onHide();
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
        if (listener != null)
            listener.onShow();
    }

    public boolean isVisible(SubmitBottomContentImp type) {
        // Matches by tag rather than object identity, and only while the root is visible; returns
        // false when nothing has been displayed yet.
        return (content!= null) && content.getTag().equals(type.getTag())&&(root.getVisibility() == View.VISIBLE);
    }

    public void addDislayListener(SubmitBottomDisplayListener listener) {
        this.listener = listener;
    }

    public SubmitBottomContentImp getCurrentContentImp(){
        return content;
    }
    /**
     * 渲染
     */
    public void display(SubmitBottomContentImp content) {
        this.content = content;
        root.removeAllViews();
        root.addView(content.getView());
        // show fires onShow before onDisplay below.
        show();
        if (listener != null)
            listener.onDisplay();
    }

}
