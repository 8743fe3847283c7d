/*
 * Shows the force-update prompt with no way back into the app. Back opens the exit screen, and
 * finishing while an update is downloading hands over to the download screen.
 */
package com.jalsania.projectA.qq.main.individualcenter.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragmentActivity;
import com.jalsania.projectA.qq.main.individualcenter.ExitActivity;

/**
 * 强制更新：只能立即更新或退出应用
 */
public class ForceUpdateActivity extends BaseFragmentActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, ForceUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与更新提示同一界面，强制更新时“下次再说”转到退出界面
        setContentView(R.layout.activity_has_newer_version);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to an earlier activity: the task is cleared through ExitActivity
        // before this one finishes.
        ExitActivity.open(this);
        finish();
    }

    @Override
    public void finish() {
        // 开始下载后不回到应用，转到下载进度界面
        if (!isFinishing() && QQUpdateHelper.getInstance().isUpdating()) {
            startActivity(ApkDownloadActivity.getIntent(this, 0));
        }
        super.finish();
    }
}
