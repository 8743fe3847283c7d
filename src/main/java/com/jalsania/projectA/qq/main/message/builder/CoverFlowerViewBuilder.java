/*
 * Builds the message-list row for a cover message: a default row whose content ends with a blue
 * prompt. When a logged-in user taps it, the row reports the click to the adapter and opens
 * CoverFlowerListActivity. MessageViewBuilderUtil then adds the delete and edit-mode handling.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.individualcenter.cover.CoverFlowerListActivity;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;

import java.util.List;

public class CoverFlowerViewBuilder extends IMessageViewBuilder {

	@SuppressWarnings("Convert2Diamond")
	@Override
	public View build(final DefaultMessageListAdapter messageListAdapter, LayoutInflater inflater, final Activity context, final List<GroupMessage> messageList, final int position, View itemView, ViewGroup parent) {
		final GroupMessage message =  messageList.get(position);
		View messageView = createDefaultMessageViewWidthGoText(inflater, message, position, itemView, parent, "赶紧去看看>>");
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps from a logged-out user do nothing. The row is disabled before the callback
				// so this view cannot fire again.
				if (Core.getInstance().hasLogin()) {
					v.setClickable(false);
					messageListAdapter.messageClickCallback(message, position);
					CoverFlowerListActivity.open(context, true);
				}
			}
		});
		// Must run after setOnClickListener, because in editing mode it replaces the navigation
		// listener with the selection toggle.
		MessageViewBuilderUtil.buildRemoveMessage(messageView, context, messageListAdapter, message, position);
		return messageView;
	}

}
