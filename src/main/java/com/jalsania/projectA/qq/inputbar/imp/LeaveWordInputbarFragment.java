/*
 * Leave-word input bar using the common comment submission. On success it shows "留言成功". Its
 * failure and finish hooks add nothing to the parent's handling: login on -5, otherwise a
 * NetHelper message.
 */
package com.jalsania.projectA.qq.inputbar.imp;

import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

public class LeaveWordInputbarFragment extends CommonCommentInputBarFragment {

	@Override
	public void onSuccessPrompt(NetResult result, Entity entity, Object tag) {
		UniversalDialog.showDefailtDialog(getActivity(), "留言成功");
	}

	@Override
	public void onFailurePrompt(NetResult res, Object tag) {
	}

	@Override
	public void onFinishedPrompt(Object tag) {
	}

	
}
