/*
 * Loads one paged list of users from NetService, either those who liked the current user or those
 * the user liked, and turns it into date-header and user rows for CoverFlowerAdapter.
 * Pull-to-refresh and the prompt view's reload both go through refresh, which requests offset 0.
 * Pull-up calls loadData(false) with the stored offset. offset, currentCount and currentDate
 * change only inside the success callback. The first request is sent from onActivityCreated once
 * the loading state is shown.
 */
package com.jalsania.projectA.qq.main.individualcenter.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.CoverFlowerList;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.prompt.DataStatePromptViewWithButton;
import com.jalsania.projectA.qq.usercenter.content.UCUserFriendActivity;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.PinnedSectionListView;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowerListPageFragment extends BaseFragment implements DataStatePromptView.IDataStateListener, XListView.IXListViewListener  {
	
	private View rootView;
	private DataStatePromptViewWithButton dataStatePromptView;
	
	private PinnedSectionListView xListView;
	/**
	 * This is the offset for the next request; it advances by limit after each successful page and
	 * is capped at totalCount.
	 */
	private int offset = 0;
	private int limit = 10;
	private int totalCount = 0;
	/**
	 * Counts the users received so far and is compared with totalCount to decide whether more
	 * pages exist.
	 */
	private int currentCount;
	private CoverFlowerAdapter adapter;
	private Context context;
	private List<CoverFlowerUnit> units;
	private boolean isOtherFlowerMe;
	/**
	 * Holds the flower time of the last header added; it is kept across pages so a page continuing
	 * the same date adds no second header.
	 */
	private String currentDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// A missing argument defaults to the list of users who liked the current user.
		isOtherFlowerMe = getArguments().getBoolean("otherFlowerMe",true);
		if(units == null){
			units = new ArrayList<CoverFlowerUnit>();
		}
		// The adapter keeps this list, so later loads clear and fill it in place.
		adapter = new CoverFlowerAdapter(getActivity(),units);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cover_flower_list_page,container, false);
		
		dataStatePromptView = (DataStatePromptViewWithButton) rootView.findViewById(R.id.data_state_prompt_view);
		dataStatePromptView.setListener(this);
		if(isOtherFlowerMe){
			dataStatePromptView.setEmptyPrompt("还没有人赞过你哦\n速度去给朋友点个赞吧！");
		}else{
			dataStatePromptView.setEmptyPrompt("你还没有赞过别人\n先去给朋友点赞吧！");
		}
		dataStatePromptView.setEmptyButtonText("去看我的好友").setEmptyButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users go to the friends tab of their own page; anyone else is sent to
				// login.
				if(Core.getInstance().hasLogin()) {
					UserDetail user = Core.getInstance().getUser_2();
					UCUserFriendActivity.open(context, user.id, user.getUserGender(), UCUserFriendActivity.UCUserFriendTab.friends);
				} else{
					LoginActivity.open(getActivity());
				}
			}
		});
		
		xListView = (PinnedSectionListView) rootView.findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setFooterDividersEnabled(true);
		xListView.setAdapter(adapter);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
		onRefresh();
	}
	
	private void loadData(final boolean isRefresh) {
		NetService.coverFlowerList(this, isOtherFlowerMe, isRefresh ? 0 : offset, limit,new NetHandler<CoverFlowerList>() {
			@Override
			public void onSuccess(NetResult netResult, CoverFlowerList bean, Object tag) {
				// The server count is taken from every response; a count of zero or less switches
				// to the empty prompt below.
				totalCount = bean.count;
				if(isRefresh) {
					offset = 0;
					currentCount = 0;
					currentDate = null;
					units.clear();
					// Turning stack-from-bottom on and then off again requests a new layout after
					// the clear, ending with items stacked from the top.
					if(!xListView.isStackFromBottom()) {
						xListView.setStackFromBottom(true);
					}
					xListView.setStackFromBottom(false);
				}
				if(totalCount <= 0) {
					dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
					// Notifies here so that a refresh's cleared list redraws as empty; offset is
					// not advanced on this path.
					adapter.notifyDataSetChanged();
					return;
				} else {
					dataStatePromptView.setState(DataStatePromptView.STATE_OK);
				}
				if(bean.list != null && bean.list.size() > 0) {
					for(UserDetail userDetail : bean.list) {
						// For example, times A, A, B become header A, user, user, header B, user:
						// five units from three users.
						if(currentDate == null || !userDetail.flowerTime.equals(currentDate)){
							units.add(new CoverFlowerUnit(userDetail.flowerTime));
							currentDate = userDetail.flowerTime;
						}
						units.add(new CoverFlowerUnit(userDetail));
					}
					currentCount += bean.list.size();
					// For example, with a total of 23 and a limit of 10, currentCount goes 10, 20,
					// 23, and the third page turns load-more off.
					xListView.setHasMore(currentCount >= totalCount ? false : true);
				} else {
					xListView.setHasMore(false);
				}
				offset += limit;
				// With a total of 23, offset goes 10, 20, then 30, which is capped to 23.
				offset = Math.min(offset, totalCount);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(NetResult netResult, Object tag) {
				// The prompt view is passed to NetHelper only while no users have been loaded.
				if(currentCount > 0) {
					NetHelper.onFailure(context, netResult);
				} else {
					NetHelper.onFailure(context, netResult, dataStatePromptView);
				}
			}
			
			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				// Both indicators are stopped whichever kind of request finished, and the shared
				// progress dialog is dismissed.
				xListView.stopRefresh();
				xListView.stopLoadMore();
				CustomProgressDialog.dismissDialog();
			}
		});
	}
	
	private void refresh() {
		// offset, currentCount and currentDate are reset only in the success callback, not here.
		totalCount = 0;
		loadData(true);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		// Uses the stored offset, so a load-more before any successful page requests offset 0.
		loadData(false);
	}

	@Override
	public void onReloadDate() {
		onRefresh();
	}
}
