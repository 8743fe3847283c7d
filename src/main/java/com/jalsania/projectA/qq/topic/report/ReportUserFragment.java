/*
 * Collects a report reason and a category, then sends them with the ids read from the host
 * activity's intent. A click on the report button picks reportTopic or reportComment from the
 * isReportTopic extra and passes both the same topic, comment and author ids. On success a tip is
 * shown and the activity closes once that dialog closes; on failure the server's detail text is
 * shown. Cancel closes the activity, and a tap on the container hides the soft keyboard.
 */
package com.jalsania.projectA.qq.topic.report;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.network.client.TopicOpClient;
import com.jalsania.projectA.qq.utils.dialog.OnUniversalDialogClosed;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

public class ReportUserFragment extends BaseFragment implements View.OnClickListener {

    private EditText contentEdit;
    private TextView headTextView;
    private RadioGroup reportType;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_report_user, container, false);
        headTextView = (TextView) root.findViewById(R.id.report_user_name_text);
        // The header is HTML: formReportHead wraps the author name in a coloured font tag, and
        // Html.fromHtml turns that into styled text.
        headTextView.setText(Html.fromHtml(formReportHead(getAuthorName())));
        contentEdit = (EditText) root.findViewById(R.id.report_resean_edit);
        reportType = (RadioGroup) root.findViewById(R.id.report_type_radio);
        TextView okBtn = (TextView) root.findViewById(R.id.report);
        TextView cancelBtn = (TextView) root.findViewById(R.id.cancel_report);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // The root is registered so that taps outside the fields reach onClick; they are handled
        // only when the root's id matches report_user_container.
        root.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.report_user_container:
                hideInputKeyBoard();
                break;
            case R.id.report:
                /* 提交数据并知会举报结果 */
                final CustomProgressDialog dialog = new CustomProgressDialog(getActivity());
                // onFinish runs after either outcome and dismisses the progress dialog, so the
                // dialog is closed whether the call succeeds or fails.
                NetHandler<Entity> handler = new NetHandler<Entity>(){

                    @Override
                    public void onSuccess(NetResult result, Entity entity, Object o) {
                        // Passes 1000 to the dialog and finishes the activity only from its close
                        // callback, so the success tip is seen before the screen goes away.
                        UniversalDialog.showDefailtDialog(getActivity(), getSuccessTips(), 1000, new OnUniversalDialogClosed(){
                            @Override
                            public void onClosed() {
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(NetResult netResult, Object o) {
                        UniversalDialog.showDefailtDialog(getActivity(),netResult.getDetail());
                    }

                    @Override
                    public void onFinish(Object o) {
                        dialog.dismiss();
                        super.onFinish(o);
                    }
                };

                // Both branches send the same arguments and differ only in the call. The extra
                // defaults to false, so an intent without it files a comment report.
                if(isReportTopic()){
                    TopicOpClient.reportTopic(this, getTopicId(), getCommentId(), getAuthorId(), getReportType(), getReportReason(), handler);
                }else{
                    TopicOpClient.reportComment(this, getTopicId(), getCommentId(), getAuthorId(), getReportType(), getReportReason(), handler);
                }
                break;
            case R.id.cancel_report:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void hideInputKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the reason field's window token to find the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0); //隐藏键盘

    }

    private boolean isReportTopic() {
        return  ReportUserActivity.isReportTopic(getActivity().getIntent());
    }

    private int getTopicId() {
        return ReportUserActivity.getTopicId(getActivity().getIntent());
    }

    private int getCommentId() {
        return ReportUserActivity.getCommentId(getActivity().getIntent());
    }

    private int getAuthorId() {
        return ReportUserActivity.getAuthorId(getActivity().getIntent());
    }

    /**
     * Maps the checked radio button to the category number sent to the server. The order is not
     * sequential: radio3 sends 5 and radio4 sends 4, so checking radio3 yields 5. With no button
     * checked, getCheckedRadioButtonId returns -1 and the type stays 0.
     */
    private int getReportType() {
        int type = 0;
        switch (reportType.getCheckedRadioButtonId()){
            case R.id.radio0:
                type = 1;
                break;
            case R.id.radio1:
                type = 2;
                break;
            case R.id.radio2:
                type = 3;
                break;
            case R.id.radio3:
                type = 5;
                break;
            case R.id.radio4:
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    private String getSuccessTips() {
        return getActivity().getResources().getString(R.string.report_success);
    }

    private String getReportReason() {
        return contentEdit.getText().toString();
    }

    private String formReportHead(String userName) {
        // String.format puts the name inside the font tag; a null name becomes the literal text
        // "null".
        return String.format("我要举报 <font color=\"#ff6633\">%s</font>，因为TA：", userName);
    }

    private String getAuthorName() {
        return ReportUserActivity.getAuthorName(getActivity().getIntent());
    }


}
