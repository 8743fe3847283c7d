/*
 * Renders one row of the message list for notices where another user replied to the current user's
 * comment or topic, or @-mentioned them in a topic. build reuses a recycled row whose tag holds a
 * NewsViewHolder, or else inflates the container layout and caches its child views in a new
 * holder, then hands the GroupMessage at position to renderMessageItemView. That method assembles
 * the row text as an HTML string (sender name, action phrase, highlighted title or content,
 * optional count) and shows it through Html.fromHtml. showMessageDetail attaches the row click
 * that opens the topic or floor screen, and MessageViewBuilderUtil attaches removal. When
 * message.isEditing is set, the check view is shown and the navigation clicks are not attached.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.floor.FloorActivity;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.UserInfoUtil;

import java.util.List;

/**
 * 回复了我的 ViewBuilder 
 */
public class NewsMessageViewBuilder extends IMessageViewBuilder {

	@Override
	public View build(DefaultMessageListAdapter messageListAdapter,LayoutInflater inflater, 
			Activity context, List<GroupMessage> messages, int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder = null;
		// The instanceof test keeps a recycled row built by another builder, whose tag holds a
		// different holder type, from being reused; such a row is replaced by a fresh inflation.
		if (convertView != null && convertView.getTag() instanceof NewsViewHolder) {
			viewHolder = (NewsViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_listview_message_container, parent, false);
			viewHolder = new NewsViewHolder();
			viewHolder.check = convertView.findViewById(R.id.checked);
			// The inflated root itself serves as the whole item layout, so this cast relies on the
			// container layout's root being a LinearLayout.
			viewHolder.messageItemLayout = (LinearLayout) convertView;
			viewHolder.headPortraitLayout = (LinearLayout) convertView.findViewById(R.id.message_item_user_head_portrait_layout);
			viewHolder.headPortraitView = (ImageView) convertView.findViewById(R.id.universal_head_portrait_view);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.message_content_view);
			viewHolder.dateTimeView = (TextView) convertView.findViewById(R.id.message_item_time_view);
			viewHolder.qqNameView = (TextView) convertView.findViewById(R.id.message_item_qq_name_view);
			convertView.setTag(viewHolder);
		}

		GroupMessage message = messages.get(position);
		renderMessageItemView(messageListAdapter, context, message, viewHolder, position);
		return convertView;
	}

	private void renderMessageItemView(
			DefaultMessageListAdapter messageListAdapter, Activity context,
			final GroupMessage message, NewsViewHolder viewHolder, int position) {
		// The check view mirrors the selection state and is visible only in edit mode.
		viewHolder.check.setSelected(message.isSelected);
		viewHolder.check.setVisibility(message.isEditing ? View.VISIBLE : View.GONE);
		UserInfoUtil.displayUserHeadPortrait(message.user.avatar ,viewHolder.headPortraitView);

		// Outside edit mode, tapping the avatar opens that user's individual center by user id; in
		// edit mode the layout is made non-clickable so taps do not navigate.
		if(!message.isEditing){
			viewHolder.headPortraitLayout.setClickable(true);
			viewHolder.headPortraitLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int uid = message.user.id;
					IndividualCenterActivity.open(context, uid);
				}
			});
		}else{
			viewHolder.headPortraitLayout.setClickable(false);
		}
		// The text starts with the sender name and a space, and each type branch appends its
		// action phrase; a type other than 51, 21 or 20 leaves only the name.
		StringBuilder sb = new StringBuilder(message.user.getUserName());
		sb.append(" ");
		viewHolder.dateTimeView.setText(message.time);
		viewHolder.qqNameView.setText(message.group.name);
		viewHolder.messageItemLayout.setClickable(true);//消息栏可以被点击事件
		if(message.type == 51){
			// atType follows from the message: no floor gives 1, a floor with null comments gives
			// 2, and a floor with comments gives 3; showMessageDetail only tells 1 apart from the
			// rest.
			int atType;//1 话题被@，2 评论的话题被@，3 回复被@
			if(message.floor == null){//话题被@
				atType = 1;
			}else{
				if(message.floor.comments == null){//评论的话题被@
					atType = 2;
				}else{//回复被@
					atType = 3;
				}
			}
			sb.append("在圈圈话题")
					.append(" <font color=\"#44b1f0\">")
					.append(replaceTitle(message.topic.title))
					.append("</font>")
					.append(" @了你");
			showMessageDetail(messageListAdapter, context, viewHolder.messageItemLayout,
                    51, message,position, atType);
		}else if(message.type == 21){//回复了我的评论
			// When several unread messages are grouped, "等人" follows the name and the count ends
			// the text; for example, unreadedMsgNum 3 yields the name, "等人 回复了你的评论", the colored
			// content, then "3条".
			if(message.unreadedMsgNum>1){
				sb.append("等人 ");
			}
			sb.append("回复了你的评论")
					.append(" <font color=\"#44b1f0\">")
					.append(replaceTitle(message.floor.content))
					.append("</font> ");
			if(message.unreadedMsgNum>1){
				sb.append(message.unreadedMsgNum).append("条");
			}
			showMessageDetail(messageListAdapter, context, viewHolder.messageItemLayout,
                    21, message, position, -1);
		}else if(message.type == 20){//回复了我的话题
			if(message.unreadedMsgNum>1){
				sb.append("等人 ");
			}
			sb.append("回复了你的话题")
					.append(" <font color=\"#44b1f0\">")
					.append(replaceTitle(message.topic.title))
					.append("</font> ");
			if(message.unreadedMsgNum>1){
				sb.append(message.unreadedMsgNum).append("条");
			}
			showMessageDetail(messageListAdapter, context, viewHolder.messageItemLayout,
                    20, message, position, -1);
		}
		// Html.fromHtml turns the font tags into colored spans, so the title or content appears in
		// #44b1f0.
		viewHolder.contentView.setText(Html.fromHtml(sb.toString()));
		//删除消息
		MessageViewBuilderUtil.buildRemoveMessage(viewHolder.messageItemLayout, context, messageListAdapter, message, position);
	}

	/**
	 * Only atType picks the target: 1 opens the topic by id, and any other value, including the -1
	 * passed for types 21 and 20, opens FloorActivity with the message's topic and floor.
	 */
	private void showMessageDetail(DefaultMessageListAdapter messageListAdapter,
								   final Context context, View view, final int messageType, final GroupMessage message, final int position, final int atType) {
		if(!message.isEditing){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(atType == 1){
						TopicActivity.open(context, message.topic.id);
					}else{
						Intent intent = FloorActivity.getMessageIntent(context, message.topic, message.floor);
						context.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * The holder is stored as the row's tag so each child view is looked up once per inflated row.
	 */
	static class NewsViewHolder{
		public View check;
		public LinearLayout messageItemLayout;//消息的整个item部分
		public LinearLayout headPortraitLayout;
		public ImageView headPortraitView;
		public TextView contentView;
		public TextView dateTimeView;
		public TextView qqNameView;
	}

}
