/*
 * Screen for a user's phone photos. open passes the user id and an item name as extras, and
 * onCreate only inflates the layout.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

/**
 * 用户的手机爆照
 */
public class UCUserMobileCuteActivity extends BaseSwipeBackActivity {

    public static void open(Context context, int userId, String itemName) {
        Intent intent = new Intent(context, UCUserMobileCuteActivity.class);
        // The keys are string literals here rather than constants, so readers must use exactly
        // "userId" and "itemName".
        intent.putExtra("userId", userId);
        intent.putExtra("itemName", itemName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_mobile_cute_main);
    }

}
