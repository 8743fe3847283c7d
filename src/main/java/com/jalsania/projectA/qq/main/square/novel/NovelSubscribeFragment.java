/*
 * Reuses NovelFragment's paging list for the user's own novels, with type NOVEL_MY, category id 0
 * and no options menu.
 */
package com.jalsania.projectA.qq.main.square.novel;

import android.os.Bundle;

public class NovelSubscribeFragment extends NovelFragment{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏菜单选项
        setHasOptionsMenu(false);
        type = NovelFragment.NOVEL_MY;
    }
    
    
    @Override
    protected int getCategoryId() {
        return 0;
    }
    
}
