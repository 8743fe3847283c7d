/*
 * Screen for the user's collection. open starts it from any Context with no extras, and onCreate
 * only inflates its layout.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

/**
 * 我的收藏
 */
public class UCUserCollectActivity extends BaseSwipeBackActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, UCUserCollectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_collect_main);
    }

}
