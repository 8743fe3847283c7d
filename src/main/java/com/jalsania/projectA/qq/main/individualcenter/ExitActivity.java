/*
 * Ends the app's visible activities. Launching with NEW_TASK and CLEAR_TASK removes every activity
 * in the task, and this one then finishes in onCreate without showing a layout.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 退出应用：清空任务栈后自行关闭
 */
public class ExitActivity extends Activity {

    public static void open(Context context) {
        Intent intent = new Intent(context, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
