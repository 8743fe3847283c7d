/*
 * Shows one page of a user's friend list in a pull-to-refresh XListView, with DataStatePromptView
 * covering the loading, empty and error states. Refreshes, load-more pulls and the prompt view's
 * reload all go through loadData, which asks NetService.getUserFriend for up to limit entries
 * around a timestamp cursor. The success handler merges entries into friendList, the same list
 * object the adapter renders, and updateStatus then moves the cursors and decides whether
 * load-more stays on.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UCUserFriend;
import com.jalsania.projectA.qq.data.entity.UCUserFriends;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public abstract class UCUserFriendAbstractFragment extends BaseFragment implements  View.OnClickListener,XListView.IXListViewListener,DataStatePromptView.IDataStateListener {

	private View view = null;

	private Activity context;

	private LayoutInflater inflater;

	private UCUserFriendDefaultListAdapter attentionListAdapter;

	private DataStatePromptView dataStatePromptView;

	// xList
	private XListView xListView;
	
	//每次数量
	private int limit = 10;
	
	/**
	 * Created in onCreate and handed to the adapter by reference, so every change made here needs
	 * notifyDataSetChanged to reach the list view.
	 */
	private List<UCUserFriend> friendList = null;
	
	/**
	 * Bounds of what has been loaded, with -1 meaning unset; updateStatus keeps the largest
	 * firstTimestamp and smallest lastTimestamp seen, and load-more requests send lastTimestamp.
	 */
	private long firstTimestamp  = -1;
	
	private long lastTimestamp   = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(friendList == null)
		{
			this.friendList = new ArrayList<UCUserFriend>();
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;
		view = inflater.inflate(R.layout.user_center_friend_attention_fragment, container, false);
		dataStatePromptView = (DataStatePromptView) view.findViewById(R.id.data_state_prompt_view);
		dataStatePromptView.setListener(this);
		dataStatePromptView.setEmptyPrompt(getEmptyTip());
		xListView = (XListView) view.findViewById(R.id.uc_friend_list);
		if (attentionListAdapter == null) {
			attentionListAdapter = new UCUserFriendDefaultListAdapter(context,friendList);
		}
		xListView.setXListViewListener(this);
		xListView.setAdapter(attentionListAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
		loadData(true);
	}
	
	private void reset()
	{
		friendList.clear();
		attentionListAdapter.notifyDataSetChanged();
		firstTimestamp = -1;
		lastTimestamp = -1;
		xListView.setPullLoadEnable(true);
	}
	
	private void updateStatus(UCUserFriends ucUserFriends ,boolean isRefresh)
	{
		// An unset cursor takes the response value; otherwise only a response value other than -1
		// can move it. For example, a held lastTimestamp of 500 and a response of 300 give 300,
		// while a response firstTimestamp of 300 against a held 500 keeps 500.
		if(this.firstTimestamp == -1)
		{
			this.firstTimestamp = ucUserFriends.firstTimestamp;
		}
		else if(ucUserFriends.firstTimestamp != -1)
		{
			this.firstTimestamp = firstTimestamp > ucUserFriends.firstTimestamp ?  firstTimestamp : ucUserFriends.firstTimestamp;
		}
	
		if(this.lastTimestamp == -1)
		{
			this.lastTimestamp = ucUserFriends.lastTimestamp;
		}
		else if(ucUserFriends.lastTimestamp != -1)
		{
			this.lastTimestamp = lastTimestamp < ucUserFriends.lastTimestamp ?  lastTimestamp : ucUserFriends.lastTimestamp;
		}
		
		// A response whose count is at most limit (10) counts as the last page and turns off
		// pull-to-load-more; reset turns it back on at the next refresh.
		if(ucUserFriends.count <= limit)
		{
			xListView.setPullLoadEnable(false);
		}
		
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadData(final boolean isRefresh) {
		long timestamp = 0;
		// reset runs before the cursor is read, so a refresh always sends -1 and fills an emptied
		// list.
		if(isRefresh)
		{
			reset();
			timestamp = firstTimestamp;
		}
		else
		{
			timestamp = lastTimestamp;
		}
		int userId = UCUserFriendActivity.getUserId(this.getActivity().getIntent());
		NetService.getUserFriend(this, userId, getRelationship(), limit, timestamp, !isRefresh, new NetHandler<UCUserFriends>() {
			@Override
			public void onSuccess(NetResult result, UCUserFriends bean, Object tag) {
				// A null or empty page leaves the list and both cursors untouched, so updateStatus
				// never disables load-more on such a page.
				if (bean != null && bean.friendList != null && !bean.friendList.isEmpty()) {
					if(isRefresh)
					{
						friendList.addAll(0, bean.friendList);
					}
					else
					{
						friendList.addAll(friendList.size(), bean.friendList);						
					}
					updateStatus(bean,isRefresh);
					attentionListAdapter.notifyDataSetChanged();
				}
				if(friendList != null && friendList.size() > 0)
				{
					dataStatePromptView.setState(DataStatePromptView.STATE_OK);
				}
				else
				{
					dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
				}
			}

			@Override
			public void onFailure(NetResult result, Object tag) {
				Log.e(UCUserFriendActivity.FRIEND_LOG_TAG, "loadData failure, result: " + result + ", tag: " + tag);
				// With rows already shown, a failure only opens a dialog so they stay visible;
				// with none, the prompt view switches to its error state.
				if(friendList != null && friendList.size() > 0)
				{
					UniversalDialog.showDefailtDialog(getActivity(), "获取好友出错");
				}
				else
				{
					dataStatePromptView.setState(DataStatePromptView.STATE_ERROR);
				}
			}
			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				// Ends whichever animation started this request: the refresh header for a refresh,
				// the load-more footer otherwise.
				stop(isRefresh);
			}
		});
	}
	
	private void stop(boolean isRefresh) {
		if (isRefresh) {
			xListView.stopRefresh();
		} else {
			xListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		getActivity().finish();
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}
	
	protected String getEmptyTip()
	{
		boolean isMe = UCUserFriendActivity.judgeIsMe(getActivity().getIntent());
		String emptyTip ;
		if(isMe)
		{
			emptyTip = getSelfEmptyTip();
		}
		else
		{
			String taTip = "TA";
			String title = ((ActionBarActivity)getActivity()).getTitle().toString();
			if(!TextUtils.isEmpty(title))
			{
				int endIdx = title.indexOf(Core.getInstance().getResources().getString(R.string.user_friend_title_suffix));
				// Takes the title text before user_friend_title_suffix as the name; if the suffix
				// is absent or starts the title, the name stays "TA". For example, a title "BobX"
				// with suffix "X" gives "Bob".
				if(endIdx != -1 && endIdx > 0)
				{
					taTip = title.substring(0,endIdx ) ;
				}
			}
			String taEmpty = getTAEmptyTipFormat();
			if(TextUtils.isEmpty(taEmpty))
			{
				taEmpty = "";
			}
			else
			{
				// Every "{TA}" in the subclass format becomes that name; a null or empty format
				// yields an empty tip.
				taEmpty = taEmpty.replace("{TA}", taTip);
			}
			emptyTip = taEmpty;
		}
		return emptyTip;
	}
	
	protected abstract String getSelfEmptyTip ();
	protected abstract String getTAEmptyTipFormat();
	protected abstract int getRelationship();

	@Override
	public void onReloadDate() {
		onRefresh();
	}
}
