/*
 * Supplies default login-flow reactions. The success callbacks do nothing, while the navigation
 * callbacks replace the given fragment in its container with the embedded register or login page,
 * passing this handler in the arguments so the new page reports to it too.
 */
package com.jalsania.projectA.qq.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.register.EmbedRegisterInputFragment;

public class DefaultLoginEventHandler implements ILoginEventHandler {

	/**
	 * Needed because handlers travel inside Bundles as Serializable values.
	 */
	private static final long serialVersionUID = 5415193163041854764L;

	@Override
	public void onLoginSuccess(UserDetail userDetail, NetResult netResult, Object tag) {
	}

	@Override
	public void onGotoRegisterPage(Fragment fragment) {
		if (fragment != null) {
			Fragment registerFragment = new EmbedRegisterInputFragment();
			Bundle bundle = EmbedLoginFragment.getBundle(this);
			registerFragment.setArguments(bundle);
			// fragment.getId() is the container the current page occupies, so the register page
			// takes its place.
			fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), registerFragment).commit();
		}
	}

	@Override
	public void onBackToLoginPage(Fragment fragment) {
		if (fragment != null) {
			Fragment loginFragment = new EmbedLoginFragment();
			loginFragment.setArguments(EmbedLoginFragment.getBundle(this));
			fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), loginFragment).commit();
		}
	}

	@Override
	public void onRegistSuccess(UserDetail userDetail, NetResult netResult,
			Object tag) {
	}
	
}
