/*
 * Shows one floor of a topic: the floor itself as a list header and its replies as a paged list,
 * with a shared input bar for replying. onCreate reads the floor and topic, or just their ids,
 * from the activity's intent. onCreateView wires up the list, the header holder and the input bar,
 * then requests a refresh. Paging state (offset, totalCount and page size) lives in fields that
 * updateData's callbacks update: a refresh resets the offset and replaces the rows, and load-more
 * continues while offset is below totalCount. Input-bar focus turns swipe-back off and on for the
 * hosting activity.
 */
package com.jalsania.projectA.qq.floor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.data.entity.CommentData;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.imp.FloorInputbarFragment;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.dialog.OnUniversalDialogClosed;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/** 
 * Function： 话题原文与回复 
 * 
 */
public class FloorFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, View.OnTouchListener, AbstractInputbarFragment.IInputbarListener {

	private FloorCommentAdapter floorCommentAdapter;
	private Topic topic;
	private FloorInputbarFragment inputBarFragment;
	private ViewGroup container = null;
	private XListView xListView = null;
	private LinearLayout floorHeader = null;
	private CommentData commentData = null;
	private Floor floor = null;
	private List<Comment> commenList;
	/**
	 * The starting offset that onRefresh restores.
	 */
	private int DEFAULT_OFFSET = 0;
	/**
	 * Page size. It is replaced by the server's pager.limit on each first load and is added to
	 * offset after every successful response.
	 */
	private int DEFAULT_LIMIT = 10;
	/**
	 * The next offset to request. It advances by DEFAULT_LIMIT on success, resets on refresh and
	 * is realigned to the row count when a refresh fails.
	 */
	private int offset = 0;
	private int totalCount = 0;
	private int topicId = 0;
	private int floorId = 0;
	/**
	 * The comment to target for a reply on open; it is 0 when the extra is missing.
	 */
	private int initCommentId;
	/**
	 * Index in floor.comments of initCommentId. The list scrolls to it once after comments arrive,
	 * and it is then reset to -1.
	 */
	private int initPosition = -1;
	private Context context;

	private boolean isFromMessage = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		commentData = (CommentData) intent.getSerializableExtra(FloorActivity.COMMENT_DATA);
		topicId = intent.getIntExtra(FloorActivity.TOPIC_ID, 0);
		floorId = intent.getIntExtra(FloorActivity.FLOOR_ID, 0);
		initCommentId = intent.getIntExtra(FloorActivity.COMMENT_ID, 0);
		isFromMessage = intent.getBooleanExtra(FloorActivity.IS_MESSAGE, false);
		// A CommentData extra overrides any TOPIC_ID and FLOOR_ID extras with the floor's own ids,
		// and its floor is dereferenced without a null check.
		if (commentData != null) {
			floor = commentData.floor;
			topic = commentData.topic;
			topicId = floor.topicId;
			floorId = floor.id;
		}
		// This same list object is handed to the adapter in onCreateView, so later changes here
		// reach the adapter.
		if (commenList == null)
			commenList = new ArrayList<Comment>();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (floor != null)
			((ActionBarActivity) getActivity()).setTitle(floor.floorNum + "楼");
		// The "view original topic" item appears only when the screen was opened from a message
		// and a topic id is known.
		if (isFromMessage && topicId > 0) {
			inflater.inflate(R.menu.one_item, menu);
			MenuItem menuitem = menu.findItem(R.id.one);
			menuitem.setTitle("查看原话题");
			menuitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					TopicActivity.open(context, topicId);
					return false;
				}
			});

		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		this.container = container;
		View rootView = inflater.inflate(R.layout.floor_fragment, container, false);
		// The input bar is a sibling fragment found by id, and its setup below runs only if it is
		// found.
		inputBarFragment = (FloorInputbarFragment) getFragmentManager().findFragmentById(R.id.inputbar_fragment);

		if (inputBarFragment != null) {
			inputBarFragment.setInputbarListener(this);
			inputBarFragment.setTopicId(topicId);
			inputBarFragment.requestFocus(true);
		}

		floorCommentAdapter = new FloorCommentAdapter(getActivity(), commenList, topic, inputBarFragment);
		xListView = (XListView) rootView.findViewById(R.id.floor_item_list);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnTouchListener(this);

		// The header holder is added before setAdapter. With a floor from the intent it is filled
		// now. Without one, it is filled on the first successful load.
		floorHeader = new LinearLayout(context);
		floorHeader.setOrientation(LinearLayout.VERTICAL);
		xListView.addHeaderView(floorHeader, null, true);
		if (floor != null) {
			createFirstFloor();
			initSpecialReply(initCommentId);
		}
		xListView.setAdapter(floorCommentAdapter);

		xListView.performRefresh();

		return rootView;
	}

	/***
	 * 初始特殊回复
	 * @param commentId 要回复的评论id
	 */
	private void initSpecialReply(int commentId) {
		// Does nothing without a floor or for ids of 0 or less, so the missing-extra default of 0
		// is skipped.
		if (floor == null || commentId <= 0)
			return;
		int max = floor.comments.size();
		Comment c;
		// Linear scan of the floor's embedded comments. Example: if the third comment matches,
		// initPosition becomes 2, and with one header the list later scrolls to position 3.
		for (int i = 0; i < max; i++) {
			c = floor.comments.get(i);
			if (c.id == commentId) {
				readyToReply(c);
				initPosition = i;
				break;
			}
		}
	}

	private void readyToReply(Comment comment) {
		setInputBarHit(inputBarFragment, comment, topic);
	}

	/**
	 * Static so that the adapter's row clicks can set the same hint and reply target as the
	 * fragment.
	 */
	public static void setInputBarHit(FloorInputbarFragment mFloorInputbarFragment, Comment mComment, Topic mTopic) {
		mFloorInputbarFragment.setHint("回复 " + FloorItemUtils.getAuthorName(mComment.author, mTopic));
		mFloorInputbarFragment.setTargetUserId(mComment.author.id);
	}

	/**
	 * Sets the floor id and resets the target user to 0, replacing any earlier comment-level
	 * target.
	 */
	private void readyToReply(Floor flr) {
		inputBarFragment.setHint("回复第" + floor.floorNum + "楼");
		inputBarFragment.setFloorId(flr.id);
		inputBarFragment.setTargetUserId(0);
	}

	private void createFirstFloor() {
		// 把楼层内容作为头部加入到listview中
		ViewGroup view = (ViewGroup) FloorItemUtils.createFloor(context, container);
		FloorItemUtils.initFloor(context, view, floor, topic);

		// Makes the floor the default reply target; initSpecialReply, called after this, can then
		// switch it to a comment.
		readyToReply(floor);
		TextView replyBt = (TextView) view.findViewById(R.id.topic_item_reply_bt);
		replyBt.setOnClickListener(new FloorClickListener());
		floorHeader.addView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fetches one page of the floor's comments at the current offset. With isClearDataAfterAjax
	 * the list is emptied only when a response succeeds, so the old rows stay visible while
	 * loading. With isFirstLoad the pager totals are taken from the response and, if no floor came
	 * with the intent, the header is built from it.
	 */
	public void updateData(final boolean isFirstLoad, final boolean isClearDataAfterAjax) {
		NetService.getLzlData(this, topicId, floorId, offset, new NetHandler<CommentData>() {
			@Override
			public void onSuccess(NetResult netResult, CommentData data, Object tag) {
				if (isClearDataAfterAjax) {
					commenList.clear();
					floorCommentAdapter.notifyDataSetChanged();
					if (!xListView.isStackFromBottom())
						xListView.setStackFromBottom(true);
					xListView.setStackFromBottom(false);
				}
				if (isFirstLoad) {
					if (data.pager != null) {
						totalCount = data.pager.totalCount;
						DEFAULT_LIMIT = data.pager.limit;
					}
					// The header is built only once: if the intent supplied the floor, the header
					// already exists and only the field is refreshed.
					if (floor == null) {
						floor = data.floor;
						createFirstFloor();
						initSpecialReply(initCommentId);
						((ActionBarActivity) getActivity()).setTitle(floor.floorNum + "楼");
					}
					else
						floor = data.floor;
				}

				if (data.floor != null && data.floor.comments != null && data.floor.comments.size() > 0) {
					commenList.addAll(data.floor.comments);
					floorCommentAdapter.setTopic(data.topic);
					floorCommentAdapter.notifyDataSetChanged();
					if (initPosition >= 0) {
						// The header count is added because list positions include the header.
						// initPosition is cleared so that later pages do not scroll again.
						xListView.setSelection(initPosition + xListView.getHeaderViewsCount());
						initPosition = -1;
					}
					// hasMore depends only on whether this page had comments; totalCount is
					// checked separately in onLoadMore.
					xListView.setHasMore(true);
				}
				else
					xListView.setHasMore(false);
				// The offset advances even after an empty page. Example: with a limit of 10,
				// offset is 10 after a refresh and 30 after two load-mores.
				offset += DEFAULT_LIMIT;
			}

			@Override
			public void onFailure(NetResult netResult, Object tag) {
				if (isClearDataAfterAjax) {
					// A failed refresh keeps the old rows, so offset is realigned to their count
					// and a load-more continues after them.
					offset = commenList.size();
				}
				// 加载失败
				if (netResult.getCode() == -4) {
					UniversalDialog.showDefailtDialog(context, netResult.getDetail(), new OnUniversalDialogClosed() {
						@Override
						public void onClosed() {
							getActivity().finish();
						}
					});
				}
				else
					NetHelper.onFailure(context, netResult);
			}

			@Override
			public void onFinish(Object tag) {
				// Runs after both success and failure, so both list indicators stop in either
				// case.
				xListView.stopRefresh();
				xListView.stopLoadMore();
				super.onFinish(tag);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		getActivity().finish();
	}

	@Override
	public void onRefresh() {
		// Starting again at offset 0 with both flags true reloads the totals and replaces the
		// rows.
		offset = DEFAULT_OFFSET;
		updateData(true, true);
	}

	@Override
	public void onLoadMore() {

		// Example: with totalCount 25 and limit 10, requests at offsets 10 and 20 run; at 30 the
		// list is marked as having no more.
		if (offset < totalCount) {
			updateData(false, false);
		}
		else {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setHasMore(false);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the list takes focus away from the input bar. Returning false lets the list
		// still scroll and handle clicks.
		if (inputBarFragment != null)
			inputBarFragment.requestFocus(false);

		return false;
	}

	/**
	 * Used by the header's reply button to switch the reply target back to the floor.
	 */
	private class FloorClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			readyToReply(floor);
			inputBarFragment.requestFocus(true);
		}
	}

	@Override
	public void onFocusChanged(boolean hasFocus) {

		// Swipe-back is off while the input bar has focus and is turned back on when focus leaves.
		if (hasFocus) {
			((BaseSwipeBackActivity) getActivity()).setSwipeBackEnable(false);
		}
		else {
			((BaseSwipeBackActivity) getActivity()).setSwipeBackEnable(true);
		}
	}
}
