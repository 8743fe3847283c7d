/*
 * Builds the row for a new-fan message, using a view holder kept in the row's tag so recycled rows
 * skip the findViewById lookups. build reuses or inflates the view and hands it to
 * renderFansMessageItemView. That method fills the avatar, name, formatted info, time and friend
 * relationship from message.user. It also wires the avatar to the user's IndividualCenterActivity
 * and finally attaches the delete or edit-mode handling.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;
import com.jalsania.projectA.qq.utils.FriendRelationshipUtil;
import com.jalsania.projectA.qq.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FansMessageViewBuilder extends IMessageViewBuilder {
	/**
	 * Read once per builder instance, so Core must be able to supply resources when the builder is
	 * constructed.
	 */
	private String userInfoFormat = Core.getInstance().getResources().getString(R.string.message_fans_user_info_format);

	@Override
	public View build(final DefaultMessageListAdapter messageListAdapter, LayoutInflater inflater, final Activity context, final List<GroupMessage> messageList, final int position, View itemView, ViewGroup parent) {
		FansViewHolder viewHolder;
		// A view whose tag is not a FansViewHolder, such as a row built by another builder, is not
		// reused; a fresh layout is inflated instead.
		if(itemView == null || !(itemView.getTag() instanceof FansViewHolder)) {
			itemView = inflater.inflate(R.layout.item_listview_message_fans_container, parent, false);
			viewHolder = new FansViewHolder();
			viewHolder.check = itemView.findViewById(R.id.checked);
			viewHolder.headPortraitLayout = (LinearLayout) itemView.findViewById(R.id.message_fans_item_user_head_portrait_layout);
			viewHolder.headPortraitView = (ImageView) itemView.findViewById(R.id.universal_head_portrait_view);
			viewHolder.userNameView = (TextView) itemView.findViewById(R.id.message_fans_item_user_name_view);
			viewHolder.userInfoView = (TextView) itemView.findViewById(R.id.message_fans_item_user_info_view);
			viewHolder.timeView = (TextView) itemView.findViewById(R.id.message_fans_item_time_view);
			viewHolder.relationshipView = (TextView) itemView.findViewById(R.id.message_fans_item_relationship_view);
			// Stored so a later call with this view skips the lookups.
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (FansViewHolder) itemView.getTag();
		}
		GroupMessage message = messageList.get(position);
		renderFansMessageItemView(itemView, messageListAdapter, context, message, viewHolder, position);
		return itemView;
	}

	@SuppressWarnings("Convert2Diamond")
	private void renderFansMessageItemView(View contentView, final DefaultMessageListAdapter messageListAdapter, final Activity context, final GroupMessage message, final FansViewHolder viewHolder, int position) {
		final UserDetail user = message.user;
		// Both visibility and selection are set on every bind, since a recycled row may still show
		// another message's state.
		viewHolder.check.setVisibility(message.isEditing ? View.VISIBLE : View.GONE);
		viewHolder.check.setSelected(message.isSelected);
		viewHolder.timeView.setText(message.time);
		if (user != null) {

			ImageLoader.getInstance().displayImage(user.avatar, viewHolder.headPortraitView, Core.getInstance().getHeaderImageOption());
			// In edit mode the avatar is made unclickable; otherwise a listener opens the profile
			// for the captured user.id.
			if (message.isEditing) {
				viewHolder.headPortraitLayout.setClickable(false);
			} else {
				viewHolder.headPortraitLayout.setClickable(true);
				viewHolder.headPortraitLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int userId = user.id;
						IndividualCenterActivity.open(context, userId);
					}
				});
			}

			viewHolder.userNameView.setText(user.getUserNameFromHtml());
			// The info line is the string-resource format filled in by UserInfoUtil for this user.
			String userInfoValue = UserInfoUtil.formatFriendUserInfo(userInfoFormat, user);
			viewHolder.userInfoView.setText(userInfoValue);

			// The relationship control is only rendered and made clickable outside edit mode;
			// while editing, it keeps the text from its last render.
			if (message.isEditing) {
				viewHolder.relationshipView.setClickable(false);
			} else {
				viewHolder.relationshipView.setClickable(true);
				FriendRelationshipUtil.renderFriendRelationship(context, viewHolder.relationshipView, user);
			}
		} else {
			// Without a user, the user fields are cleared so a recycled view does not keep the
			// previous row's contents.
			ImageLoader.getInstance().displayImage(null, viewHolder.headPortraitView, Core.getInstance().getHeaderImageOption());
			viewHolder.headPortraitLayout.setClickable(false);
			viewHolder.userNameView.setText(null);
			viewHolder.userInfoView.setText(null);
			viewHolder.relationshipView.setText(null);
			viewHolder.relationshipView.setClickable(false);
		}
		// Called last, after all fields are bound; in edit mode it sets a selection toggle on the
		// whole row.
		MessageViewBuilderUtil.buildRemoveMessage(contentView, context, messageListAdapter, message, position);
	}


	/**
	 * Holds the row's child views, found once at inflation and kept in the row tag.
	 */
	static class FansViewHolder {
		public View check;
		public LinearLayout headPortraitLayout;
		public ImageView headPortraitView;
		public TextView userNameView;
		public TextView userInfoView;
		public TextView timeView;
		public TextView relationshipView;
	}

}
