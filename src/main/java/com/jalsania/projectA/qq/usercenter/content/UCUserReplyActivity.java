/*
 * Starts the reply screen for the user id given as the "userId" intent extra, and sets its layout
 * on creation.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.User;

/**
 * 回复
 */
public class UCUserReplyActivity extends BaseSwipeBackActivity {

    public static void open(Context context, int userId) {
        Intent intent = new Intent(context, UCUserReplyActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void open(Context context, User user) {
        // A null user is sent as id 0.
        open(context, user == null ? 0 : user.id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_reply_main);
    }

}
