/*
 * Hosts the download-progress screen for a new version. When the update is forced, leaving this
 * screen also ends the app.
 */
package com.jalsania.projectA.qq.main.individualcenter.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragmentActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.main.individualcenter.ExitActivity;

/**
 * 新版本下载进度，承载 ApkDownloadFragment
 */
public class ApkDownloadActivity extends BaseFragmentActivity {

    public static Intent getIntent(Context context, int rate) {
        Intent intent = new Intent(context, ApkDownloadActivity.class);
        // NEW_TASK lets callers start it from a non-activity context. The caller's rate is stored
        // under the key rate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("rate", rate);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_download);
    }

    @Override
    public void finish() {
        // 强制更新时离开下载界面即退出应用
        if (!isFinishing() && Core.getInstance().individualCenter.isForceUpdate) {
            ExitActivity.open(this);
        }
        super.finish();
    }
}
