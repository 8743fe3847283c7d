/*
 * Shows the current user in a side panel and keeps it in step with Core. onCreateView binds the
 * views, draws the user Core holds now and registers for change callbacks. Each callback redraws
 * the panel the same way until onDestroyView unregisters. updataUser switches between a signed-in
 * card, which opens the user's personal center, and a guest card, which opens login.
 */
package com.jalsania.projectA.qq.home;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.main.individualcenter.fragment.IndividualUserUtils;

public class SideUserInfoFragment extends BaseFragment implements Core.IUserInfoChangedListener {
	ImageView icon;
	TextView name;
	TextView msg;
	
	View root;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_side_user, container, false);
		icon = (ImageView)root.findViewById(R.id.icon);
		name = (TextView)root.findViewById(R.id.name);
		msg = (TextView)root.findViewById(R.id.msg);
		// Draws before registering so the panel is filled even if no change event ever arrives;
		// the views must already be bound because updataUser writes to them.
		updataUser(Core.getInstance().getUser_2());
		Core.getInstance().addUserInfoChangedListener(this);
		return root;
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters together with the view so Core stops calling into views that are being torn
		// down.
		Core.getInstance().removeUserInfoChangedListener(this);
		super.onDestroyView();
	}

	@Override
	public void onUserInfoChanged(Object data) {
		updataUser(Core.getInstance().getUser_2());
	}
	
	
	/**
	 * Each call replaces the root click listener, so a tap opens the screen matching the last
	 * state drawn; user is final so the listener captures this exact object.
	 */
	private void updataUser(final UserDetail user){
		if(user != null){
			//登录后
			IndividualUserUtils.loadUserIcon(user.avatar, icon);
			name.setText(user.getUserNameFromHtml());
			msg.setVisibility(View.VISIBLE);
			// The login-day text is built from lxLoginCount and parsed as HTML, so markup in the
			// helper's string is rendered rather than shown.
			msg.setText(Html.fromHtml(IndividualUserUtils.getLoginDay(user.lxLoginCount)));
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IndividualCenterActivity.open(getActivity(), user);
				}
			});
		}else{
			IndividualUserUtils.loadUserIcon(null, icon);
			name.setText("登录圈圈");
			msg.setVisibility(View.GONE);
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginActivity.open(getActivity());
				}
			});
		}
	}

}
