/*
 * Shows the signed-in user's groups as a three-column grid inside a pull-to-refresh scroll view,
 * or an embedded login screen when no user is signed in. setCurrentFragment runs from
 * onActivityCreated and on a "login" user-info event, and it either adds the login child fragment
 * or removes the child in R.id.content and loads that user's cached group JSON. With no cache it
 * starts a refresh, and onRefresh then fetches from the network. Both paths end in updateGroups,
 * which refills the shared groups list and notifies the adapter. The observer registered in
 * onCreate reacts by rebuilding the grid through initViews or by swapping in the empty view, using
 * containers that onCreateView must already have created.
 */
package com.jalsania.projectA.qq.groups;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.alibaba.fastjson.JSON;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.data.entity.GroupDetails;
import com.jalsania.projectA.qq.login.EmbedLoginFragment;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.DateHelper;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.utils.widget.IPagerChangedListener;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyGroupsFragment extends BaseFragment implements Core.IUserInfoChangedListener,IPagerChangedListener ,XScrollView.IXScrollViewListener {

	/**
	 * Cache key prefix; the user's duoduoId is appended so each user's cached groups are stored
	 * separately.
	 */
	public static final String MY_GROUP_CACHE = "MY_GROUP_CACHE";

	/**
	 * 数据的集合
	 */
	private List<GroupDetail> groups = null;
	/**
	 * 数据的adapter
	 */
	private MyGroupsAdapter groupsAdapter = null;

	/**
	 * Vertical container for the grid rows and the horizontal divider lines; it is created in
	 * onCreateView and cleared and refilled by initViews.
	 */
	private LinearLayout rowContainer = null;
	private LinearLayout.LayoutParams columLayoutParams = null;
	private LinearLayout.LayoutParams rowLayoutParams = null;
	private LinearLayout.LayoutParams xLineParams;
	private LinearLayout.LayoutParams yLineParams;
	private XScrollView groupsContainer = null;
	private RelativeLayout emptyView = null;
	private final static CharSequence NO_CONTENT = "木有圈子信息，请下拉刷新";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groups = new ArrayList<GroupDetail>();
		// Zero width with weight 1 gives each cell in a row an equal share of the width left after
		// the 1-pixel dividers.
		columLayoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
		rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		columLayoutParams.weight = 1F;

		// Horizontal dividers are 1 pixel high and vertical ones 1 pixel wide; each of these
		// params objects is shared by every divider of its kind.
		xLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
		yLineParams = new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT);

		groupsAdapter = new MyGroupsAdapter(this, groups);
		// Built once and swapped into groupsContainer in place of rowContainer whenever the
		// adapter is invalidated.
		emptyView = new RelativeLayout(getActivity());
		TextView textView = new TextView(getActivity());
		textView.setText(NO_CONTENT);

		textView.setTextAppearance(getActivity(), R.style.empty_xlist_view);


		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

		params.setMargins(0,DimenHelper.dp2Px(10),0,0);
		emptyView.addView(textView, params);
		groupsAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();

				// rowContainer is re-attached first because an earlier invalidation may have
				// replaced it with emptyView.
				groupsContainer.setContentView(rowContainer);
				initViews(groupsAdapter.getCount());
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				groupsContainer.setContentView(emptyView);
			}
		});
	}

	/**
	 * 缓存数据加载
	 */
	private void loadCache() {
		// The cache holds the raw JSON string; getUser_2() must be non-null here, which holds
		// because setCurrentFragment calls this only in its signed-in branch.
		String result = (String) NetService.getCacher().get(MY_GROUP_CACHE + Core.getInstance().getUser_2().duoduoId);
		if (result != null) {

			GroupDetails bean = JSON.parseObject(result, GroupDetails.class);
			updateGroups(bean);

		} else {
			// With no cached data, performRefresh starts the pull-to-refresh, which reaches
			// loadNetData through onRefresh.
			groupsContainer.performRefresh();
		}
	}

	/**
	 * 网络请求数据
	 */
	private void loadNetData() {
		NetService.getMyGroups(this, new NetHandler<GroupDetails>() {
			public void onStart(Object tag) {
				super.onStart(tag);
			};

			@Override
			public void onFailure(NetResult result, Object tag) {
				NetHelper.onFailure(getActivity(), result);
				// Groups already on screen stay visible after a failed request; the empty view
				// replaces them only when nothing is loaded.
				if (groups == null || groups.size() == 0)
					groupsAdapter.notifyDataSetInvalidated();
			}

			@Override
			public void onSuccess(NetResult result, GroupDetails bean, Object tag) {

				updateGroups(bean);

			}

			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				// Stops the refresh indicator started by performRefresh or by the user's pull.
				groupsContainer.stopRefresh();
			}

		});
	}

	/**
	 * A non-empty list replaces the contents and rebuilds the grid; a null bean, null list or
	 * empty list invalidates the adapter instead, showing the empty view while the old entries
	 * stay in groups.
	 */
	private void updateGroups(GroupDetails bean) {
		if (bean != null && bean.list != null && bean.list.size() > 0) {
			groups.clear();
			groups.addAll(bean.list);
			groupsAdapter.notifyDataSetChanged();
		} else {
			groupsAdapter.notifyDataSetInvalidated();
		}

	}


	/**
	 * Builds the grid by hand, three cells per row, with a divider line between every cell and
	 * row. For size 7 it adds a top line, then rows starting at i = 0, 3 and 6. Each row gets a
	 * left line, its cells each followed by a right line, and a bottom line added right after the
	 * row. The last row holds one weighted cell, which takes the full width.
	 */
	protected void initViews(int size) {

		rowContainer.removeAllViews();
		LinearLayout row = null;

		View view = new View(getActivity());
		view.setBackgroundColor(getResources().getColor(R.color.my_group_divide_line));
		view.setLayoutParams(xLineParams);

		rowContainer.addView(view);
		for (int i = 0; i < size; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(getActivity());
				row.setOrientation(LinearLayout.HORIZONTAL);

				View viewLeft = new View(getActivity());
				viewLeft.setBackgroundColor(getResources().getColor(R.color.my_group_divide_line));
				viewLeft.setLayoutParams(yLineParams);

				row.addView(viewLeft);

			    rowContainer.addView(row, rowLayoutParams);
				View viewInRowBottom = new View(getActivity());
				viewInRowBottom.setBackgroundColor(getResources().getColor(R.color.my_group_divide_line));
				viewInRowBottom.setLayoutParams(xLineParams);
				rowContainer.addView(viewInRowBottom);
			}

			// No view is passed for reuse, so the adapter creates a new cell view each time, with
			// the current row as its parent.
			View view1 = groupsAdapter.getView(i, null, row);
			row.addView(view1, columLayoutParams);


			View viewRight = new View(getActivity());
			viewRight.setLayoutParams(yLineParams);
			viewRight.setBackgroundColor(getResources().getColor(R.color.my_group_divide_line));
			row.addView(viewRight);


		}

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Registered here and removed in onDestroyView, so the listener lives exactly as long as
		// the view.
		Core.getInstance().addUserInfoChangedListener(this);

		View view = inflater.inflate(R.layout.fragment_my_groups, container, false);

		groupsContainer = (XScrollView) view.findViewById(R.id.mygroups_container);
		rowContainer = new LinearLayout(getActivity());
		rowContainer.setOrientation(LinearLayout.VERTICAL);
		rowContainer.setPadding(0, DimenHelper.dp2Px(5), 0, 0);
		groupsContainer.setContentView(rowContainer);
		groupsContainer.setPullLoadEnable(false);

		// setOverScrollMode needs API level 9, which is why the method carries the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= 9) {
			groupsContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		groupsContainer.setIXScrollViewListener(this);
		groupsContainer.setRefreshTime(DateHelper.getTime());

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Core.getInstance().removeUserInfoChangedListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCurrentFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onUserInfoChanged(Object data) {

		// Only the "login" event reacts here; any other data, or null, is ignored.
		if (data != null && data.toString().equals("login")) {
			setCurrentFragment();
		}

	}

	private void setCurrentFragment() {
		Fragment fragment;
		if (Core.getInstance().getUser_2() == null) { // 未登录状态
			fragment = getChildFragmentManager().findFragmentByTag("EMBED_LOGIN_GRAGMENT");

			if (fragment == null) {
				fragment = new EmbedLoginFragment();
				getChildFragmentManager().beginTransaction().add(R.id.content, fragment, "EMBED_LOGIN_GRAGMENT")
						.commitAllowingStateLoss();
			} else {
				getChildFragmentManager().beginTransaction().show(fragment);
			}
		} else { // 已登录状态
			// When signed in, whatever child fragment sits in R.id.content, normally the embedded
			// login, is removed before the groups load.
			fragment = getChildFragmentManager().findFragmentById(R.id.content);
			if (fragment != null) {
				getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
			loadCache();
		}
	}

	@Override
	public void onPagerChangedListener() {

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always fetches from the network and never reads the cache.
		loadNetData();
	}

	@Override
	public void onLoadMore() {

	}
}
