package com.jalsania.projectA.qq.usercenter.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.login.EmbedLoginFragment;

public class UCTaskFragment  extends BaseFragment implements Core.IUserInfoChangedListener{
	Context context;
	LayoutInflater inflater;
	View 		   root;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		root = inflater.inflate(R.layout.fragment_container, container, false);
		setCurrentFragment();
		// Registered for the life of the view and removed in onDestroyView, so the fragment swap
		// happens only while a view exists.
		Core.getInstance().addUserInfoChangedListener(this);
		return root;
	}
	
	@Override
	public void onDestroyView() {
		Core.getInstance().removeUserInfoChangedListener(this);
		super.onDestroyView();
	}
	
	/**
	 * Shows the embedded login while no user is signed in, and the task content otherwise. The
	 * login fragment is added only when it is not already shown, so repeat calls keep it. The
	 * content fragment is replaced on every call, so each user-info change rebuilds it.
	 */
	private void setCurrentFragment(){
		UserDetail user = Core.getInstance().getUser_2();
		if (user == null){
			if (!(getChildFragmentManager().findFragmentById(R.id.content) instanceof EmbedLoginFragment)){
				BaseFragment fragment = new EmbedLoginFragment();
				getChildFragmentManager().beginTransaction().replace(R.id.content, fragment, "EMBED_LOGIN_GRAGMENT").commitAllowingStateLoss();
			}
		}else{
			BaseFragment fragment = new UCTaskContentFragment();
			getChildFragmentManager().beginTransaction().replace(R.id.content, fragment, UCTaskContentFragment.TAG).commitAllowingStateLoss();
		}
	}

	@Override
	public void onUserInfoChanged(Object userInfo) {
		setCurrentFragment();
	}
	

}
