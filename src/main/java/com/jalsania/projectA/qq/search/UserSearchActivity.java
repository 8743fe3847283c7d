/*
 * Opens a swipe-back screen that only sets its layout. KEY_SEARCH_CONTENT names the intent extra
 * that UserSearchFragment reads. getIntent builds a bare intent, and open starts it, skipping a
 * null context.
 */
package com.jalsania.projectA.qq.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

public class UserSearchActivity extends BaseSwipeBackActivity{
    public static final String KEY_SEARCH_CONTENT = "searchContent";
    public static void open(Context context ) {
        if (context != null) {
            Intent intent = getIntent(context);
            context.startActivity(intent);
        }
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, UserSearchActivity.class);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);

    }
}
