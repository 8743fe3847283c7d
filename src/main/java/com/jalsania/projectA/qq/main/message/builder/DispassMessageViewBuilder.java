/*
 * Builds the row for a rejected-review notice. It inflates its own layout and sets the edit
 * checkbox, time and delete handling. It then picks one HTML sentence by message type and puts the
 * rejected item inside a red font tag. Topic and comment notices take their text from
 * message.content, after replaceTitle strips its markup.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;

import java.util.List;

public class DispassMessageViewBuilder extends IMessageViewBuilder {

	/**
	 * Each template has one %s that String.format fills with the item name, and Html.fromHtml then
	 * renders the red font tag.
	 */
	private String dispassUserNameOrSignatureContent = "很抱歉，你填写的<font color=\"red\">%s</font>审核未通过哦~";
	private String dispassUserHeadIcon = "很抱歉，你上传的<font color=\"red\">%s</font>审核未通过哦~";
	private String dispassTtqTopic = "很抱歉，你发布的圈圈话题 <font color=\"red\">%s</font> 审核未通过哦~";
	private String dispassTtqComment = "很抱歉，你发布的圈圈评论 <font color=\"red\">%s</font> 审核未通过哦~";

	@SuppressWarnings("Convert2Diamond")
	@Override
	public View build(final DefaultMessageListAdapter messageListAdapter, LayoutInflater inflater, final Activity context, final List<GroupMessage> messageList, final int position, View itemView, ViewGroup parent) {
		final GroupMessage message = messageList.get(position);
		final int type = message.type;
		final View view = inflater.inflate(R.layout.item_listview_message_dispass_container, parent, false);

		final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.message_item_dispass_layout);
		final View check = view.findViewById(R.id.checked);
		check.setVisibility(message.isEditing ? View.VISIBLE : View.GONE);

		final TextView timeView = (TextView) view.findViewById(R.id.message_item_dispass_time_view);
		timeView.setText(message.time);

		// Attaches long-press delete or, in edit mode, a click that toggles selection on the whole
		// row.
		MessageViewBuilderUtil.buildRemoveMessage(view, context, messageListAdapter, message, position);

		TextView contentView = (TextView) view.findViewById(R.id.message_item_dispass_content_view);
		// Types not listed here leave the content view with whatever text the layout declares.
		switch (type) {
			case 34:
				//个性签名审核未通过
				contentView.setText(Html.fromHtml(String.format(dispassUserNameOrSignatureContent, "签名档")));
				break;
			case 33:
				//昵称审核未通过
				contentView.setText(Html.fromHtml(String.format(dispassUserNameOrSignatureContent, "昵称")));
				break;
			case 32:
				//头像审核未通过
				contentView.setText(Html.fromHtml(String.format(dispassUserHeadIcon, "头像")));
				break;
			case 39:
				//圈圈话题审核未通过
				String topicContent = message.content;
				// Tags are removed before formatting, so the content adds no markup of its own to
				// the template; for example "<b>hi</b>" becomes " hi ".
				topicContent = replaceTitle(topicContent);
				contentView.setText(Html.fromHtml(String.format(dispassTtqTopic, topicContent)));
				break;
			case 41:
				//圈圈评论审核未通过
				String commentContent = message.content;
				commentContent = replaceTitle(commentContent);
				contentView.setText(Html.fromHtml(String.format(dispassTtqComment, commentContent)));
				break;
		}
		return view;

	}


}
