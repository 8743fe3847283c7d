/*
 * Starts the report screen for a topic or a comment and stores its ids, author name and report
 * kind as intent extras. The static getters read those same extras back, so ReportUserFragment can
 * pull them from its host activity's intent with the defaults set here. Opening needs a login:
 * without one the user is sent to LoginActivity and the report screen does not start.
 */
package com.jalsania.projectA.qq.topic.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.login.LoginActivity;

public class ReportUserActivity extends BaseSwipeBackActivity {

    /**
     * These extra keys are shared by open and the getters; renaming a key on only one side makes
     * that getter fall back to its default.
     */
    private final static String TOPIC_ID = "topicId";
    private final static String AUTHOR_ID = "authorId";
    private final static String COMMENT_ID = "commentId";
    private final static String IS_REPORT_TOPIC = "isReportTopic";
    private final static String AUTHOR_NAME = "authorName";

    /***
     * 打开举报界面,未登录时转到登录界面
     */
    public static void open(Context context, int topicId, int commentId,int authorId, String authorName, boolean isReportTopic){
        if(!Core.getInstance().hasLogin()){
            LoginActivity.open(context);
            return;
        }

        Intent intent = new Intent(context, ReportUserActivity.class);
        intent.putExtra(TOPIC_ID, topicId);
        intent.putExtra(COMMENT_ID, commentId);
        intent.putExtra(AUTHOR_ID, authorId);
        intent.putExtra(AUTHOR_NAME, authorName);
        intent.putExtra(IS_REPORT_TOPIC, isReportTopic);
        context.startActivity(intent);
    }

    /**
     * 获取话题id
     * @param intent 对应activity的intent
     * @return 话题id
     */
    public static int getTopicId(Intent intent){
        // Falls back to 0 when the extra is absent, while the comment and author ids fall back to
        // -1.
        return intent.getIntExtra(TOPIC_ID,0);
    }

    /**
     * 是否举报话题
     * @return 该内容直布尔值
     */
    public static boolean isReportTopic(Intent intent){
        return intent.getBooleanExtra(IS_REPORT_TOPIC,false);
    }

    public static String getAuthorName(Intent intent) {
        // Returns null when the extra is absent; the fragment's header then shows the text "null".
        return intent.getStringExtra(AUTHOR_NAME);
    }

    /**
     * 获取评论id
     */
    public static int getCommentId(Intent intent) {
        return intent.getIntExtra(COMMENT_ID, -1);
    }

    /**
     * 获取被举报人id
     */
    public static int getAuthorId(Intent intent) {
        return intent.getIntExtra(AUTHOR_ID, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        setTitle(getResources().getString(R.string.report));
    }

}
