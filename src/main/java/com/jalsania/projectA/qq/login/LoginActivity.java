/*
 * Hosts the embedded login fragment, wired to a PageLoginEventHandler bound to this activity, and
 * titles the page. It listens for user-info changes only while resumed. The back button goes to
 * HomeActivity when a registration happened and home has not been shown yet; otherwise it behaves
 * normally.
 */
package com.jalsania.projectA.qq.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.home.HomeActivity;

public class LoginActivity extends BaseSwipeBackActivity implements Core.IUserInfoChangedListener {
	
	/**
	 * Set from outside through setHasRegister; only onBackPressed reads it.
	 */
	private boolean hasRegister = false;
	
	private Handler handler = new Handler();
	
	private boolean exiting = false;
	
	private static final int EXITING_DELAY = 3000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		setEmbedLoginFragment();
		setListeners();
		getSupportActionBar().setTitle("登录");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	public static void open(Context context) {
		if (context != null) {
			Intent intent = getIntent(context);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onEvent(this, "enterLoginPage", "进入登录页面");
		// Registered here and removed in onPause, so Core notifies this activity only while it is
		// in the foreground.
		Core.getInstance().addUserInfoChangedListener(this);
	}
	
	@Override
	protected void onPause() {
		Core.getInstance().removeUserInfoChangedListener(this);
		super.onPause();
	}

	@Override
	public void onUserInfoChanged(Object arg) {
		
	}
	
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
	
	private void setEmbedLoginFragment() {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		EmbedLoginFragment fragment = new EmbedLoginFragment();
		// The handler gets this activity, so the embedded form's events reach this page.
		fragment.setArguments(EmbedLoginFragment.getBundle(new PageLoginEventHandler(this)));
		transaction.replace(R.id.fragment_embed_login, fragment);
		transaction.commit();
	}
	
	private void setListeners() {

	}

	@Override
	public void onBackPressed() {
		if (hasRegister) {
			// After a registration, if home has not been shown, back opens home and finishes this
			// activity instead of returning to the previous screen.
			if (!HomeActivity.isHasShow()) {
				System.out.println("111111111111111111111111111");
				 startActivity(HomeActivity.getIntent(this)); 
		          finish();		
			}else {
				System.out.println("22222222222222222222222222");
				super.onBackPressed();
			}
		}else {
			System.out.println("33333333333333333333333333");
			super.onBackPressed();
		}
		
	}

	/**
	 * 重置exiting的状态
	 */
	Runnable resetRunnable = new Runnable(){
        @Override
        public void run() {
        	exiting = false;
        }
    };
	
	public void setHasRegister(boolean hasRegister) {
		this.hasRegister = hasRegister;
	}

}
