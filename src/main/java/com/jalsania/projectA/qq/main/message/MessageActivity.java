/*
 * Hosts the message screen layout and builds the intents that open it at a chosen tab index. It
 * keeps the newest intent, so later reads of the intent see the latest tab request.
 */
package com.jalsania.projectA.qq.main.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

public class MessageActivity extends BaseSwipeBackActivity {

    public static final String KEY_IS_MESSAGE_BOX = "message.activity.is_message_box";
    public static final String KEY_FRAGMENT_INDEX = "message.fragment.index";

    /**
     * Tab indexes accepted by getIntent; values outside 0 to 2 fall back to INDEX_NEWS.
     */
    public static final int INDEX_NEWS = 0;
    public static final int INDEX_FANS = 1;
    public static final int INDEX_SYSTEM = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first intent when the running
        // activity receives a new one.
        setIntent(intent);
    }

    public static Intent getIntent(Context context, int indexFragment) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(KEY_IS_MESSAGE_BOX, true);
        // Clamping example: 5 and -1 both become INDEX_NEWS (0), while 1 is kept.
        intent.putExtra(KEY_FRAGMENT_INDEX, indexFragment < 0 || indexFragment > 2 ? INDEX_NEWS : indexFragment);
        return intent;
    }

    public static Intent getIntent(Context context) {
        return getIntent(context, INDEX_NEWS);
    }

    public static void open(Context context) {
        open(context, INDEX_NEWS);
    }

    public static void open(Context context, int indexFragment) {
        // A null context is ignored and nothing opens.
        if (context != null) {
            Intent intent = getIntent(context, indexFragment);
            context.startActivity(intent);
        }
    }

}
