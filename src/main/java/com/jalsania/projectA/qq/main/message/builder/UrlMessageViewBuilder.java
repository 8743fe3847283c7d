/*
 * Builds a list row for a message that carries a URL: the inherited
 * createDefaultMessageNoClickListenerView supplies the row view, a click listener then passes
 * message.url to MessageCenter.openUrl, and MessageViewBuilderUtil attaches message removal.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;
import com.jalsania.projectA.qq.main.message.polling.MessageCenter;

import java.util.List;

public class UrlMessageViewBuilder extends IMessageViewBuilder{

	@Override
	public View build(DefaultMessageListAdapter messageListAdapter,LayoutInflater inflater, 
			final Activity context, List<GroupMessage> messages, int position, View convertView, ViewGroup parent) {
		final GroupMessage message = messages.get(position);
		View urlMessageView = createDefaultMessageNoClickListenerView(inflater, message, position, convertView, parent);
		// context and message are final so the anonymous listener can capture them, and the URL is
		// read when the row is tapped.
		urlMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                MessageCenter.openUrl(context, message.url);
			}
		});
		//删除消息
		MessageViewBuilderUtil.buildRemoveMessage(urlMessageView, context, messageListAdapter, message, position);

		return urlMessageView;
	}

}
