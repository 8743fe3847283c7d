/*
 * Swipe-back screen for one topic, opened either by numeric id or by a Topic object placed in the
 * intent, with its UI coming from the layout set in onCreate. It also offers a static builder for
 * a non-cancelable share prompt. That prompt's "do not show again" checkbox saves its state in
 * shared preferences under a key the caller supplies.
 */
package com.jalsania.projectA.qq.topic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View.OnClickListener;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.utils.SharePreferencesUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog.OnCheckedChangeListener;

public class TopicActivity extends BaseSwipeBackActivity {
    public static final String ID = "topicId";
    public static final String TOPIC = "Topic";
    
    public static UniversalConfirmDialog askForNeedShareDialog(Context context,OnClickListener comfirmListener,final String key){
        UniversalConfirmDialog dialog=new UniversalConfirmDialog(context,comfirmListener)
        .setCheckedListener("不再提示", new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Writes on every toggle, so unchecking stores false again; commit writes
                // synchronously.
                Editor editor=SharePreferencesUtils.getSharePreferences().edit();
                // key is captured from the enclosing call, so each caller gets its own preference
                // flag.
                editor.putBoolean(key, isChecked);
                editor.commit();
            }
        })
        .showDialog("好内容要跟朋友一起分享哦！！", "分享给朋友", "暂时不分享");
        dialog.setCancelable(false);
        
        return dialog;
    }
    
    public static void open(Context context, int topicId) {
        context.startActivity(getIntent(context, topicId));
    }

    public static void open(Context context, Topic topic) {
        context.startActivity(getIntent(context, topic));
    }

    /**
     * Each intent carries just one of ID or TOPIC, so a receiver sees only one of them.
     */
    public static Intent getIntent(Context context, int topicId) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra(ID, topicId);
        return intent;
    }

    public static Intent getIntent(Context context, Topic topic) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra(TOPIC, topic);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
    }
}
