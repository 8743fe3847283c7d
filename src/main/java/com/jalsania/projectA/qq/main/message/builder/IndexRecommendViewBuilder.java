/*
 * Builds the row for an index-recommendation message: a default row ending in a blue prompt. When
 * a logged-in user taps it, the row reports the click to the adapter and calls HomeActivity.start
 * with 0. Delete and edit-mode handling come from MessageViewBuilderUtil.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;

import java.util.List;

public class IndexRecommendViewBuilder extends IMessageViewBuilder {

	@SuppressWarnings("Convert2Diamond")
	@Override
	public View build(final DefaultMessageListAdapter messageListAdapter, LayoutInflater inflater, final Activity context, final List<GroupMessage> messageList, final int position, View itemView, ViewGroup parent) {
		final GroupMessage message =  messageList.get(position);
		View messageView = createDefaultMessageViewWidthGoText(inflater, message, position, itemView, parent, "赶紧去看看>>");
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Core.getInstance().hasLogin()) {
					// The row is disabled before navigating so this view cannot fire again;
					// logged-out taps do nothing.
					v.setClickable(false);
					messageListAdapter.messageClickCallback(message, position);
					HomeActivity.start(context, 0);
				}
			}
		});
		// Runs after setOnClickListener so that edit mode can replace the navigation with the
		// selection toggle.
		MessageViewBuilderUtil.buildRemoveMessage(messageView, context, messageListAdapter, message, position);
		return messageView;
	}

}
