/*
 * Contract for a bottom-area panel: a view plus a tag used to identify it.
 */
package com.jalsania.projectA.qq.submit.bottom.operation;

import android.view.View;

/**
 * 底部内容
 */
public interface SubmitBottomContentImp {


    public View getView();
    public String getTag();
}
