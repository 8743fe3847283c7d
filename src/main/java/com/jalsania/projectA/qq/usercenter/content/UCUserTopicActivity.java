/*
 * Starts the shared topic screen for a user. It passes "userId" and a "type" extra, where NORMAL
 * (0) or ENSSENTIAL (1) picks ordinary or essence posts, and sets the layout on creation.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.User;

/**
 * 帖子和精华
 */
public class UCUserTopicActivity extends BaseSwipeBackActivity {

    public static int NORMAL = 0;
    public static int ENSSENTIAL = 1;

    /** 帖子和精华共用界面，所以用type 0或1区分 */
    public static void open(Context context, int userId, int type) {
        Intent intent = new Intent(context, UCUserTopicActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void open(Context context, User user, int type) {
        // A null user is sent as id 0, and the type is passed through unchanged.
        open(context, user == null ? 0 : user.id, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_topic_main);
    }

}
