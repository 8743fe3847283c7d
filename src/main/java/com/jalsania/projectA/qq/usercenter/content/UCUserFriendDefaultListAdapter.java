/*
 * Renders friend entries as rows for the friend-list fragments. getView inflates a row once and
 * caches its child views in a ViewHolder on the row's tag, then renderUserFriendView fills avatar,
 * name, formatted info and relationship from the entry's UserDetail. The list is the caller's own
 * object, read on each call, so the caller's changes appear after notifyDataSetChanged.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UCUserFriend;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.utils.FriendRelationshipUtil;
import com.jalsania.projectA.qq.utils.UserInfoUtil;

import java.util.List;

public class UCUserFriendDefaultListAdapter extends BaseAdapter {
	
	private List<UCUserFriend> friendList = null;
	
	private String fanUserInfoFormat;

	private LayoutInflater inflater;

	private Activity context;

	/**
	 * Keeps the caller's list reference rather than a copy; UCUserFriendAbstractFragment passes
	 * its friendList and changes it in place.
	 */
	public UCUserFriendDefaultListAdapter(Activity context, List<UCUserFriend> friendList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.friendList = friendList;
		initFormat();
	}

	private void initFormat() {
		this.fanUserInfoFormat = Core.getInstance().getResources().getString(R.string.user_friend_fans_user_info_format);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, and getItem returns null instead of throwing.
		return friendList == null ? 0 : friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList == null ? null : friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UCUserFriend userFriend = (UCUserFriend) getItem(position);
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in the tag, so only new rows pay for
		// inflate and findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_center_friend_item, parent, false);
			// =========== 获取列表项的所有View ============
			viewHolder = new ViewHolder();
			viewHolder.headPortraitView = (ImageView) convertView.findViewById(R.id.universal_head_portrait_view);
			viewHolder.headPortraitLayout = (LinearLayout) convertView.findViewById(R.id.user_friend_item_user_head_portrait_layout);
			viewHolder.userNameView = (TextView) convertView.findViewById(R.id.user_friend_item_user_name_view);
			viewHolder.userInfoView = (TextView) convertView.findViewById(R.id.user_friend_item_user_info_view);
			viewHolder.relationshipView = (TextView) convertView.findViewById(R.id.user_friend_relationship_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		renderUserFriendView(viewHolder, userFriend);
		return convertView;
	}

	private void renderUserFriendView(ViewHolder viewHolder, UCUserFriend userFriendEntity) {
		// Null entries, or entries without a friend, are skipped and the row keeps its current
		// views.
		if (userFriendEntity == null || userFriendEntity.friend== null) {
			return;
		}
		final UserDetail friend = userFriendEntity.friend;
		UserInfoUtil.displayUserHeadPortrait(friend.avatar, viewHolder.headPortraitView);
		// Set on every bind so a recycled row opens the profile of the friend it now shows, not
		// the one it showed before.
		viewHolder.headPortraitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IndividualCenterActivity.open(context, friend.id);
			}
		});
		viewHolder.userNameView.setText(friend.getUserNameFromHtml());
		
		// fanUserInfoFormat is loaded once in the constructor and filled from the friend's details
		// by UserInfoUtil.
		final String fanUserInfoResult = UserInfoUtil.formatFriendUserInfo(this.fanUserInfoFormat,friend);
		viewHolder.userInfoView.setText(fanUserInfoResult);			
		// 用户关注关系
		FriendRelationshipUtil.renderFriendRelationship(context, viewHolder.relationshipView, userFriendEntity.friend);
	};

	static class ViewHolder {
		public LinearLayout headPortraitLayout;
		public ImageView headPortraitView;
		public TextView userNameView;
		public TextView userInfoView;
		public TextView duoduoIdView;
		public TextView relationshipView;
	}
}
