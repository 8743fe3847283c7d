/*
 * Hosts the subscription screen: it shows the activity_novel_subscribe layout with its title set,
 * and NovelFragment opens it from its myres menu item.
 */
package com.jalsania.projectA.qq.main.square.novel;

import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

public class NovelSubscribeActivity extends BaseSwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_subscribe);
        
        setTitle("订阅");
    }

}
