/*
 * Collects free-text feedback and submits it through NetService. onCreateView inflates the form
 * and empties the text field, and onCreateOptionsMenu adds a send item whose clicks come back to
 * onMenuItemClick. That handler sends non-empty text and shows a progress dialog until a
 * NetHandler callback dismisses it. On success the callback clears the field and shows a
 * confirmation dialog; on failure it passes the result to NetHelper.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

public class IndividualSettingFeedbackFragment extends BaseSettingFragment implements MenuItem.OnMenuItemClickListener{

    private EditText feedbackEditText;

    /**
     * Set each time the options menu is built, with this fragment registered as its click
     * listener.
     */
    MenuItem sendFeedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feedback, menu);
        sendFeedback = menu.findItem(R.id.send);
        // A per-item listener is called before the activity's onOptionsItemSelected, so the send
        // action is handled here first.
        sendFeedback.setOnMenuItemClickListener(this);
        ((ActionBarActivity)getActivity()).setTitle("意见反馈");
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initVariable() {

    }

    @Override
    protected String getButtonLabel() {
        // Read through Core's resources rather than the fragment's own.
        return Core.getInstance().getResources().getString(R.string.send_label);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_feedback, container, false);
        UserDetail userDetail = Core.getInstance().getUser_2();
        initFeedbackView(rootView, userDetail);
        return rootView;
    }

    @Override
	public void onClick(View v) {
	}

	private void initFeedbackView(View rootView, UserDetail userDetail) {
        feedbackEditText = (EditText) rootView.findViewById(R.id.individual_setting_feedback_edit_text);
        // The field starts empty each time the view is created.
        feedbackEditText.setText(null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final String feedback = feedbackEditText.getText().toString();
        // Nothing typed gives "", which skips the request, so no dialog or network call happens.
        // Whitespace-only text such as "  " is not empty and is still sent.
        if (TextUtils.isEmpty(feedback) == false) {
            String tip = getResources().getString(R.string.setting_tip_feedback_submitting);
            // The progress dialog stays up until one of the two callbacks below dismisses it.
            CustomProgressDialog.showDialog(getActivity(), tip, false);
            // The callbacks use getResources(), getActivity() and the EditText, so they rely on
            // the fragment still being attached when the response arrives.
            NetService.submitFeedback(this, feedback, new NetHandler<Entity>() {

                @Override
                public void onSuccess(NetResult netResult, Entity entity, Object o) {
                    String sendSuccessTip = getResources().getString(R.string.setting_tip_send_success);
                    CustomProgressDialog.dismissDialog();
                    // The text is cleared only on success, so a failed send leaves it in place to
                    // try again.
                    feedbackEditText.setText(null);
                    UniversalDialog.showDefailtDialog(getActivity(), sendSuccessTip);
                }

                @Override
                public void onFailure(NetResult netResult, Object o) {
                    CustomProgressDialog.dismissDialog();
                    // Error reporting is handed to NetHelper together with the raw NetResult.
                    NetHelper.onFailure(getActivity(), netResult);
                }
            });
        }
        // Returning false leaves the click unconsumed, so the normal onOptionsItemSelected
        // dispatch still runs afterwards.
        return false;
    }


}
