/*
 * Hosts the friend screen's tab bar and swaps the list fragment below it when a tab is picked.
 * onCreateView decides from the intent whether this is the signed-in user's own page, which picks
 * three tabs or two, sets the activity title, and prepares the pager adapter and tab indicator;
 * onActivityCreated then adds the labels and selects the intent's tab. Tab changes go through
 * onTabChanged to setCurrentFragment, which puts the adapter's fragment for that position into the
 * frame layout.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.search.UserSearchActivity;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.tabindicator.TabIndicator;

public class UCUserFriendCategoryFragment extends BaseFragment implements   View.OnClickListener ,TabIndicator.OnTabChangedListener{

	/**
	 * Parallel to friendCategoryArray: the label at index i belongs to the fragment class at index
	 * i; both start empty until onCreateView fills them.
	 */
	private Class[] friendCategoryClassArray  = new Class[0];
	
	private boolean isMe;
	
	private String[] friendCategoryArray = new String[0];
	
	private String categoryAttention;
	
	private String categoryFan;
	
	private String categoryBoth;
	
	private String titleFormat;
	
	private UniversalFramentPagerAdapter pagerAdapter;

	private TabIndicator indicator;
	
	private int currentTab;
	
	private int userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the labels and titleFormat before onCreateView, whose setTitle calls need
		// titleFormat.
		initVarias();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	
		inflater.inflate(R.menu.one_item, menu);
		MenuItem item = menu.findItem(R.id.one);
		// The single menu item is relabelled "找人" and opens UserSearchActivity in
		// onOptionsItemSelected.
		item.setTitle("找人");
		 super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.one:
			UserSearchActivity.open(getActivity());
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.user_center_friend_category_fragment, container, false);
		userId = UCUserFriendActivity.getUserId(this.getActivity().getIntent());
		isMe   = UCUserFriendActivity.judgeIsMe(getActivity().getIntent());
		// Must run before initPagerAdapter, which takes the class array, and before
		// onActivityCreated adds one tab per label.
		if(isMe)
		{
			initMyFriendCategoryArray();
		}
		else
		{
			initTAFriendCategoryArray();
		}
		initMenuTitle(view);
		initPagerAdapter(view);
		initTabIndicator(view);
		addGrobalListener();
		return view;
	}
	
	private void initVarias()
	{
		this.categoryAttention = Core.getInstance().getResources().getString(R.string.user_friend_category_attention);
		this.categoryFan       = Core.getInstance().getResources().getString(R.string.user_friend_category_fan);
		this.categoryBoth       = Core.getInstance().getResources().getString(R.string.user_friend_category_both);
		this.titleFormat		= Core.getInstance().getResources().getString(R.string.user_friend_title_format);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeGrobalListener();
	}
	private void addGrobalListener() {
	}

	
	private void removeGrobalListener() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		for (int i = 0; i <friendCategoryArray.length; i++) {
			indicator.addTab(friendCategoryArray[i]);
		}
		indicator.setIndicatorNeedPadding(false);
		indicator.notifyDataSetChanged();
		indicator.performSelectTab(UCUserFriendActivity.getTab(this.getActivity().getIntent()));
	}
	
	private void initMyFriendCategoryArray()
	{
		friendCategoryArray      = new String[] { categoryAttention, categoryFan , categoryBoth };
		friendCategoryClassArray = new Class[]  { UCUserFriendAttentionFragment.class, UCUserFriendFanFragment.class, UCUserFriendBothFragment.class };
	}
	private void initTAFriendCategoryArray()
	{
		friendCategoryArray      = new String[] { categoryAttention, categoryFan };
		friendCategoryClassArray = new Class[]  { UCUserFriendAttentionFragment.class, UCUserFriendFanFragment.class};
	}
	
	private void  initMenuTitle(View view)
	{
		if(isMe)
		{
			setTitle(Core.getInstance().getString(R.string.universal_I));
		}
		else
		{
			// Without a gender name in the intent, the generic prefix shows first and the fetched
			// user's gender replaces it if getUserInfo succeeds; on failure the generic title
			// stays.
			String genderName = this.getActivity().getIntent().getStringExtra(UCUserFriendActivity.KEY_GENDER_NAME);
			if(TextUtils.isEmpty(genderName))
			{
				setTitle(Core.getInstance().getString(R.string.universal_ta));
				NetService.getUserInfo(this, userId, new NetHandler<UserDetail >() {

					@Override
					public void onSuccess(NetResult result, UserDetail bean, Object tag) {
						UCUserFriendCategoryFragment.this.setTitle(bean.getUserGender());
					}

					@Override
					public void onFailure(NetResult result, Object tag) {
					}
				});
			}
			else
			{
				setTitle(genderName);
			}
		}
	}
	
	
	private void setTitle(String prefix)
	{
		// Every "{PREFIX}" in titleFormat is replaced, e.g. format "{PREFIX}X" with prefix "Bob"
		// gives "BobX"; the list fragments later cut the name back out of this title for their
		// empty tip.
		String title = new String(titleFormat).replace("{PREFIX}", prefix);
		((ActionBarActivity)this.getActivity()).setTitle(title);
	}
	
	private void initPagerAdapter(View view)
	{
		// Built from the class array chosen earlier; setCurrentFragment asks it for the fragment
		// at currentTab.
		pagerAdapter  = new UniversalFramentPagerAdapter(getChildFragmentManager(), friendCategoryClassArray);
	}

	private void initTabIndicator(View view)
	{
		indicator  = (TabIndicator) view.findViewById(R.id.user_friend_category_tab_indicator);
		indicator.setOnTabChangedListener(this);
	}

	public void setCurrentFragment() {
		Fragment fragment = pagerAdapter.getItem(currentTab);
		// replace removes whatever fragment the frame held, so one tab's list is attached at a
		// time.
		getChildFragmentManager().beginTransaction().replace(R.id.user_friend_category_framelayout, fragment).commit();
	}
	
	@Override
	public void onTabChanged(int position, String tab) {
		// Ignores positions with no tab, e.g. 2 on another user's page where only two labels
		// exist, so currentTab and the shown fragment stay as they were.
		if(position < 0 || position  >= friendCategoryArray.length)
		{
			return;
		}
		currentTab = position;
		setCurrentFragment();
	}

	@Override
	public void onClick(View v) {
		getActivity().finish();
	}
	
	
}
