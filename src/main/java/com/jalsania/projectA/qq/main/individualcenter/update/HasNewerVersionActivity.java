/*
 * Hosts the new-version prompt; the activity only sets its layout. open and getIntent add
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a context that
 * is not itself an activity.
 */
package com.jalsania.projectA.qq.main.individualcenter.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragmentActivity;

public class HasNewerVersionActivity extends BaseFragmentActivity {

    public static void open(Context context) {
        Intent intent = getIntent(context);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, HasNewerVersionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_has_newer_version);
    }
}
