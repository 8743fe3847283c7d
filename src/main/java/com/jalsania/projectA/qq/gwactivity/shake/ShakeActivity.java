/*
 * Opens and hosts the shake screen. Callers get its intent from getInent, which fills in a default
 * title and link, and fragments inside it switch whether the back key may close it. Every resume
 * allows going back again.
 */
package com.jalsania.projectA.qq.gwactivity.shake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;

public class ShakeActivity extends BaseSwipeBackActivity {

    public static final String KEY_NAME = "name";

    public static final String KEY_URL = "url";

    /**
     * While false, onBackPressed ignores the back key; the shake fragment clears it for the length
     * of a round.
     */
    private boolean mCanBack = true;

    /**
     * 打开摇一摇页面
     *
     * @param context 上下文
     */
    public static void open(Context context, String name, String url) {
        // A null context is ignored, so nothing is started.
        if (context != null) {
            Intent intent = getInent(context,name,url);
            context.startActivity(intent);
        }
    }

    /**
     * Both extras end up non-empty: a null or empty name or url is replaced by its default string
     * resource before being stored under KEY_NAME and KEY_URL.
     */
    public static Intent getInent(Context context, String name, String url) {
        Intent intent = new Intent(context, ShakeActivity.class);
        if(TextUtils.isEmpty(name)){
            name = Core.getInstance().getResources().getString(R.string.gwactivity_shake_default_title);
        }
        if(TextUtils.isEmpty(url)){
            url = Core.getInstance().getResources().getString(R.string.gwactivity_shake_default_url);
        }
        intent.putExtra(KEY_URL,url);
        intent.putExtra(KEY_NAME,name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
    }


    @Override
    protected void onResume() {
        super.onResume();
        setCanBack(true);
    }

    public void setCanBack(boolean canBack) {
        mCanBack = canBack;
    }

    @Override
    public void onBackPressed() {
        if (mCanBack)
            super.onBackPressed();
    }
}
