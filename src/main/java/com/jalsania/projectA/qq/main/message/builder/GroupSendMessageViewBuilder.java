/*
 * Builds the row for a group-send message the same way as the default row: the default layout with
 * plain message text and time, and no tap action. It adds the long-press delete or edit-mode
 * toggle from MessageViewBuilderUtil.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;

import java.util.List;

public class GroupSendMessageViewBuilder extends IMessageViewBuilder {

	@SuppressWarnings("Convert2Diamond")
	@Override
	public View build(final DefaultMessageListAdapter messageListAdapter, LayoutInflater inflater, final Activity context, final List<GroupMessage> messageList, final int position, View itemView, ViewGroup parent) {
		final GroupMessage message = messageList.get(position);
		// An empty message.content shows as an empty string.
		View defaultMessageView = createDefaultMessageNoClickListenerView(inflater, message, position, itemView, parent);
		MessageViewBuilderUtil.buildRemoveMessage(defaultMessageView, context, messageListAdapter, message ,position);
		return defaultMessageView;
	}

}
