/*
 * Lets the user edit the remark name for another user. The user id and current remark name come
 * from the hosting activity's intent, and the current name is prefilled in the input. Choosing the
 * save menu item validates the text, shows a progress dialog and sends the new name through
 * NetService. On success a dialog is shown that finishes the activity when closed, and a global
 * event announces the new name. On failure the request's error detail is shown instead.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.os.Bundle;
import android.text.Selection;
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
import com.jalsania.projectA.qq.common.globalevent.GlobalEventDispatcher;
import com.jalsania.projectA.qq.common.globalevent.GlobalEventType;
import com.jalsania.projectA.qq.common.result.Result;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.ValidateHelper;
import com.jalsania.projectA.qq.utils.dialog.OnUniversalDialogClosed;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

/**
 * 修改备注名Fragment
 *
 */
public class EditRemarkNameFragment extends BaseFragment {

	/** 备注名输入框 */
	private EditText remarkNameEditText;
	/** 用户id */
	private int userId;
	/** 备注名 */
	private String remarkName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_individual_edit_remark_name, container, false);
		remarkNameEditText = (EditText) view.findViewById(R.id.remark_name_edit_text);
		
		// If the intent carries no user id, userId falls back to 0.
		userId = getActivity().getIntent().getIntExtra(EditRemarkNameActivity.USER_ID, 0);
		remarkName = getActivity().getIntent().getStringExtra(EditRemarkNameActivity.REMARK_NAME);
		if (!TextUtils.isEmpty(remarkName)) {
			remarkNameEditText.setText(remarkName);
			// Moves the cursor to the end of the prefilled text, so "Tom" leaves the cursor at
			// position 3.
			Selection.setSelection(remarkNameEditText.getText(), remarkName.length());
		}
		return view;
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.uc_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.save:
				// Held in a final local so the network callback can send the exact text that was
				// submitted; it shadows the field of the same name.
				final String remarkName = remarkNameEditText.getText().toString();
				Result<String> res = ValidateHelper.getInstance().verifyRemarkName(remarkNameEditText.getText().toString());
				if (!res.isSuccess()) {
					// When validation fails, the result's value carries the message shown to the
					// user.
					UniversalDialog.showDefailtDialog(getActivity(), res.getValue());
				} else {
					CustomProgressDialog.showDialog(getActivity(), getUpdatingTips(), false);
					NetService.modifyRemarkName(this, userId, remarkName, new NetHandler<Entity>() {
						@Override
						public void onSuccess(NetResult result, Entity bean, Object tag) {
							CustomProgressDialog.dismissDialog();
							UniversalDialog.showDefailtDialog(getActivity(), getUpdateSuccessTips(), new OnUniversalDialogClosed() {
								@Override
								public void onClosed() {
									getActivity().finish();
								}
							});
							// The event type has the user id appended, so only listeners for that
							// user receive it: for user 42 the key is REMARK_NAME_CHANGE followed
							// by 42. This runs right after the dialog is shown, not after it
							// closes.
							GlobalEventDispatcher.dispatchEvent(GlobalEventType.REMARK_NAME_CHANGE + userId, remarkName);
						}

						@Override
						public void onFailure(NetResult result, Object tag) {
							CustomProgressDialog.dismissDialog();
							UniversalDialog.showDefailtDialog(getActivity(), result.getDetail());
						}
					});
				}
				// The save item counts as handled whether validation passed or not.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * 修改提示
	 */
	private String getUpdatingTips() {
		return getActivity().getResources().getString(R.string.setting_tip_updating);
	}
	
	/**
	 * 修改成功提示
	 */
	private String getUpdateSuccessTips() {
		return getActivity().getResources().getString(R.string.setting_tip_update_success);
	}
}
