/*
 * Shows APK download progress and one button that either cancels the update or installs the
 * downloaded package. The starting rate comes from the host activity's intent extra "rate". Later
 * values arrive through Core's download listener via onNotify; the fragment registers in
 * onCreateView and unregisters in onDestroyView. Destroying the view also finishes the host
 * activity, and a rate of -1 reports failure in a dialog that closes the activity when dismissed.
 */
package com.jalsania.projectA.qq.main.individualcenter.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

public class ApkDownloadFragment extends BaseFragment implements Core.IApkDownloadListener, View.OnClickListener{
    /**
     * Loaded in onCreateView; onClick compares the button's current label against these strings to
     * pick an action.
     */
    private String cancelUpdateText = null;
    private String installNowText = null;

    private ProgressBar rateProgressBar;
    private TextView rateView;
    private TextView cancelOrInstallView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk_download, container, false);
        cancelUpdateText = getResources().getString(R.string.download_notification_cancel);
        installNowText = getResources().getString(R.string.download_notification_install_now);
        initButton(view);
        initDownloadProgress(view);
        return view;
    }

    private void initButton(View view) {
        Intent intent = getActivity().getIntent();
        int rate = intent.getIntExtra("rate", 0);
        //按钮
        this.cancelOrInstallView = (TextView)view.findViewById(R.id.apk_download_cancel_or_install_view);
        // Only a rate of exactly 100 offers install; any other value, including the default 0 when
        // the extra is absent, offers cancel.
        if (rate == 100) {
            this.cancelOrInstallView.setText(installNowText);
        } else {
            this.cancelOrInstallView.setText(cancelUpdateText);
        }
        cancelOrInstallView.setOnClickListener(this);
    }

    private void initDownloadProgress(View view) {
        this.rateView = (TextView) view.findViewById(R.id.apk_download_rate_view);
        this.rateProgressBar = (ProgressBar) view.findViewById(R.id.apk_download_process_bar);

        Intent intent = getActivity().getIntent();
        int rate = intent.getIntExtra("rate", 0);
        this.rateView.setText(rate + "");
        this.rateProgressBar.setProgress(rate);
        // Registered after rateView and rateProgressBar are assigned; onNotify still checks them
        // for null.
        Core.getInstance().addApkDownloadListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shown progress to zero and unregisters before closing the host activity.
        this.rateProgressBar.setProgress(0);
        this.rateView.setText("0");
        Core.getInstance().removeApkDownloadListener(this);
        getActivity().finish();
    }

    /**
     * 下载回调
     */
    @Override
    public void onNotify(int rate) {
        // -1 signals failure; any other value goes unchanged into both the text and the progress
        // bar.
        if (rate == -1) {
            UniversalDialog dialog = UniversalDialog.showDefailtDialog(getActivity(), "下载失败");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
        } else {
            if (this.rateView != null)
                this.rateView.setText(rate + "");
            if (this.rateProgressBar != null)
                this.rateProgressBar.setProgress(rate);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.apk_download_cancel_or_install_view:
                TextView btn = (TextView) v;
                String btnStr = btn.getText().toString();
                // The action is chosen by matching the button label, so the label set in
                // initButton decides which branch runs.
                if (cancelUpdateText.equals(btnStr)) {
                    QQUpdateHelper.getInstance().cancelUpdate();
                    getActivity().finish();
                } else if (installNowText.equals(btnStr)) {//立即安装
                    getActivity().finish();
                    // Asks for the install, then removes the download notification.
                    QQUpdateHelper.getInstance().install(getActivity());
                    QQUpdateHelper.getInstance().cancelDownloadNotification();
                }
                break;

            default:
                break;
        }
    }
}
