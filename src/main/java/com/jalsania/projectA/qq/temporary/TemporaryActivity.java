/*
 * Swipe-back screen that shows a title, content and optional vote passed in through intent extras.
 * open packs them under the key constants, which TemporaryFragment reads back; the two-argument
 * open passes a null vote entity.
 */
package com.jalsania.projectA.qq.temporary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.submit.SubmitVoteEntity;

public class TemporaryActivity extends BaseSwipeBackActivity {
    public static final String TITLE = "title";
    public static final String SECRET_RULE = "secretRule";
    public static final String CONTENT = "content";
    public static final String VOTE_LIST = "voteList";
    public static void open(Context context,String title, String content){
        open(context,title,content,null);
    }

    public static void open(Context context,String title, String content, SubmitVoteEntity voteEntity){
        Intent intent = new Intent(context,TemporaryActivity.class);
        intent.putExtra(TITLE,title);
        intent.putExtra(CONTENT,content);
        // A null entity here makes the fragment skip its vote markup.
        intent.putExtra(VOTE_LIST,voteEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temporary_main);
    }
}
