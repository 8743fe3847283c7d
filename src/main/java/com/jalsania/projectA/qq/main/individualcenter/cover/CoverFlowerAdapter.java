/*
 * Backs a pinned-section list in which date header rows and user rows are interleaved in one
 * CoverFlowerUnit list. getItemViewType reports each unit's type, and getView dispatches on that
 * type to a holder-based builder. isItemViewTypePinned makes date headers stick to the top while
 * scrolling. The list is held by reference, so its owner mutates it in place and then calls
 * notifyDataSetChanged. The user info format string is read once at construction and reused for
 * every user row.
 */
package com.jalsania.projectA.qq.main.individualcenter.cover;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.utils.FriendRelationshipUtil;
import com.jalsania.projectA.qq.utils.UserInfoUtil;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.PinnedSectionListView;

import java.util.List;

public class CoverFlowerAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	
	private LayoutInflater inflater;
	/**
	 * This is the same list instance the owning fragment fills; assigning a new list elsewhere
	 * would not reach the adapter.
	 */
	private List<CoverFlowerUnit> units;
	private String fanUserInfoFormat;
	private Activity activity;
	
	public CoverFlowerAdapter(Activity context,List<CoverFlowerUnit> units){
		this.activity = context;
		inflater = LayoutInflater.from(activity);
		this.units = units;
		initFormat();
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return units == null ? 0 : units.size();
	}

	@Override
	public Object getItem(int arg0) {
		return units == null ? null : units.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	private void initFormat() {
		fanUserInfoFormat = Core.getInstance().getResources().getString(R.string.user_friend_fans_user_info_format);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The unit's type selects the builder; recycled views come back per type because
		// getItemViewType mirrors unit.type.
		CoverFlowerUnit unit = units.get(position);
		switch (unit.type) {
			case CoverFlowerUnit.DATE:
				convertView = getDateView(unit,convertView,parent);
				break;

			case CoverFlowerUnit.USER:
				convertView = getUserView(unit,convertView,parent);
				break;
		}
		return convertView;
	}
	
	private View getUserView(CoverFlowerUnit unit,View convertView,ViewGroup parent){
		ViewHolder viewHolder = null;
		// Checking the tag type means a view of the other kind is rebuilt rather than cast.
		if(convertView != null && convertView.getTag() instanceof ViewHolder){
			viewHolder = (ViewHolder)convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.user_center_friend_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.headPortraitView = (ImageView) convertView.findViewById(R.id.universal_head_portrait_view);
			viewHolder.headPortraitLayout = (LinearLayout) convertView.findViewById(R.id.user_friend_item_user_head_portrait_layout);
			viewHolder.userNameView = (TextView) convertView.findViewById(R.id.user_friend_item_user_name_view);
			viewHolder.userInfoView = (TextView) convertView.findViewById(R.id.user_friend_item_user_info_view);
			viewHolder.relationshipView = (TextView) convertView.findViewById(R.id.user_friend_relationship_view);
			convertView.setTag(viewHolder);
		}
		renderUserFriendView(viewHolder, unit.userDetail);
		return convertView;
	}
	
	private View getDateView(CoverFlowerUnit unit,View convertView,ViewGroup parent){
		DateViewHolder auditHolder = null;
		if(convertView != null && convertView.getTag() instanceof DateViewHolder){
			auditHolder = (DateViewHolder)convertView.getTag();
		}else{
			// Header rows are built in code: a FrameLayout holding one white TextView, padded 10dp
			// on the left and 5dp top and bottom.
			convertView = new FrameLayout(activity); 
			auditHolder = new DateViewHolder();
			auditHolder.date = new TextView(activity); 
			((FrameLayout)convertView).addView(auditHolder.date);
			convertView.setBackgroundResource(R.drawable.shape_index_recommend_date);
			auditHolder.date.setGravity(Gravity.LEFT);
			int p = DimenHelper.dp2Px(5);
			auditHolder.date.setPadding(DimenHelper.dp2Px(10), p, 0, p);
			auditHolder.date.setTextColor(0xffffffff);
			convertView.setTag(auditHolder);
		}
		auditHolder.date.setText(unit.date);
		return convertView;
	}
	
	private void renderUserFriendView(ViewHolder viewHolder, final UserDetail userDetail) {
		// A null user leaves the row's views as they were.
		if(userDetail != null) {
			// 头像
			UserInfoUtil.displayUserHeadPortrait(userDetail.avatar, viewHolder.headPortraitView);
			// Each bind sets a fresh listener that captures this row's user, so a recycled row
			// opens the current user and not the previous one.
			viewHolder.headPortraitLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					IndividualCenterActivity.open(activity, userDetail.id);
				}
			});
			// 昵称
			viewHolder.userNameView.setText(userDetail.getUserNameFromHtml());
			// 用户信息
			String fanUserInfoResult = UserInfoUtil.formatFriendUserInfo(fanUserInfoFormat, userDetail);
			viewHolder.userInfoView.setText(fanUserInfoResult);
			// 关系
			FriendRelationshipUtil.renderFriendRelationship(activity, viewHolder.relationshipView, userDetail);
		}
	}
	
	static class DateViewHolder{
		public TextView date;
	}
	
	/** 头像、昵称、性别年龄、多多号 */
	static class ViewHolder
	{
		public ImageView headPortraitView;
		public LinearLayout headPortraitLayout;
		public TextView userNameView;
		public TextView userInfoView;
		public TextView duoduoIdView;
		public TextView relationshipView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only date headers are pinned.
		return viewType == CoverFlowerUnit.DATE;
	}
	
	@Override
	public int getItemViewType(int position) {
		// These values must stay below getViewTypeCount, which is why DATE 0 and USER 1 pair with
		// a count of 2.
		return units.get(position).type;
	}
	
	@Override
	public int getViewTypeCount() {
		return CoverFlowerUnit.TOTAL_TYPE_COUNT;
	}
}
