/*
 * Builds the row announcing a left message: the default layout with a custom renderer that shows
 * the sender's userName and a prompt in blue. When a logged-in user taps it, the row reports the
 * click to the adapter and opens UCLeaveWordActivity for the id from
 * Core.getInstance().getUser_2().
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordActivity;

import java.util.List;

public class LeaveWordViewBuilder extends IMessageViewBuilder {

	@SuppressWarnings("Convert2Diamond")
	@Override
	public View build(final DefaultMessageListAdapter messageListAdapter, LayoutInflater inflater, final Activity context, final List<GroupMessage> messageList, final int position, View itemView, ViewGroup parent) {
		final GroupMessage message =  messageList.get(position);
		// Unlike the shared renderers, this one shows only message.userName; message.content is
		// not read.
		View messageView = createDefaultMessageView(inflater, message, position, itemView, parent, new RenderContentView() {
			@Override
			public void renderContentView(TextView contentView, GroupMessage message) {
				contentView.setText(Html.fromHtml(String.format("<font color=\"#44b1f0\">%s</font> 给你留言了！<font color=\"#44b1f0\">赶紧去看看>></font>", message.userName)));
			}
		});
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Core.getInstance().hasLogin()) {
					// The row is disabled before starting the activity so this view cannot fire
					// again; logged-out taps do nothing.
					v.setClickable(false);
					messageListAdapter.messageClickCallback(message, position);
					Intent intent = UCLeaveWordActivity.getIntent(context, Core.getInstance().getUser_2().id);
					context.startActivity(intent);
				}
			}
		});
		// Must follow setOnClickListener, because in edit mode it replaces the navigation click
		// with the selection toggle.
		MessageViewBuilderUtil.buildRemoveMessage(messageView, context, messageListAdapter, message, position);
		return messageView;
	}
}
