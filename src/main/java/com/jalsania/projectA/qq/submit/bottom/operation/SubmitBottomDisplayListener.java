/*
 * Callbacks fired by SubmitBottomContentDisplayer when content is displayed, shown or hidden.
 */
package com.jalsania.projectA.qq.submit.bottom.operation;

/**
 * 底部展现的一些切换事件
 */
public interface SubmitBottomDisplayListener {
    public void onDisplay();

    public void onShow();

    public void onHide();
}
