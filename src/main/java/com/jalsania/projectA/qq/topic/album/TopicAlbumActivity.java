/*
 * Shows one user's topic album. open puts the int user id under USER_ID, and onCreate sets the
 * title from a string resource before inflating the layout.
 */
package com.jalsania.projectA.qq.topic.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

/**
 * 某个用户的话题相册，内容由 TopicAlbumFragment 显示
 */
public class TopicAlbumActivity extends BaseSwipeBackActivity {

    /**
     * Key under which the int user id travels in the intent.
     */
    public static final String USER_ID = "userId";

    public static void open(Activity activity, int userId) {
        Intent intent = new Intent(activity, TopicAlbumActivity.class);
        intent.putExtra(USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.user_center_topic_album));
        setContentView(R.layout.activity_topic_album);
    }
}
