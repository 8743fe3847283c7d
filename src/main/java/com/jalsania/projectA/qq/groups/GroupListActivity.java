/*
 * Opens a swipe-back screen for one group category. The category id and title travel as intent
 * extras under CLASSIFY_ID and CLASSIFY_TITLE for the content in the layout to read.
 */
package com.jalsania.projectA.qq.groups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

/**
 * 某个分类下的圈子列表，内容由 GroupListFragment 显示
 */
public class GroupListActivity extends BaseSwipeBackActivity {

    /**
     * Extra keys shared with the code that reads this screen's intent.
     */
    public static final String CLASSIFY_ID = "classify_id";
    public static final String CLASSIFY_TITLE = "classify_title";

    public static void open(Context context, int classifyId, String title) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra(CLASSIFY_ID, classifyId);
        intent.putExtra(CLASSIFY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
    }
}
