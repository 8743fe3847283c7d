/*
 * Shows one floor as a list header with its replies paged below it, and aims the reply input bar.
 * onMyCreate reads the Floor and target comment id from the activity intent and closes the screen
 * when there is no floor. onMyCreateView installs the header, shows the replies the floor already
 * carries and calls performRefresh. getData fetches pages through NetService.getLzlData and
 * updates the shared list and the paging fields offset and totalCount. Clicking the header or a
 * reply aims the input bar at that author.
 */
package com.jalsania.projectA.qq.usercenter.leaveword.floor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.data.entity.CommentData;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordBaseFragment;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordUIBuilder;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

import java.util.ArrayList;
import java.util.List;

public class UCLeaveWordFloorFragment extends UCLeaveWordBaseFragment implements AdapterView.OnItemClickListener {
	
	UCLeaveWordFloorAdapter adapter;
	
	/**
	 * Page step added to offset after each successful response.
	 */
	private final int DEFAULT_OFFSET = 10;
	
	List<Comment> list;

	Floor floor;

	/**
	 * Starts at 1 so a first load is attempted while offset is below it; after that the server
	 * pager's total replaces it.
	 */
	private int totalCount = 1;
	
	private static final int DEFAULT_POSITION = -1;
	
	// 用于特定的楼层浏览,若initPosition大于-1时，说明有指定楼层
	int initPosition;
	
	LinearLayout headerView;
	
	/**
	 * 10dp in pixels, used as padding on all four sides of the header floor view.
	 */
	int top = DimenHelper.dp2Px(10);
	int left = DimenHelper.dp2Px(5);

	@Override
	public void onMyCreate(Bundle savedInstanceState) {
		if(list == null){
			list = new ArrayList<Comment>();
		}
		
		adapter = new UCLeaveWordFloorAdapter(context, list);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			floor = (Floor) intent.getSerializableExtra(UCLeaveWordFloorActivity.FLOOR);
			int commentId = intent.getIntExtra(UCLeaveWordFloorActivity.COMMENT_ID, UCLeaveWordFloorActivity.DEFAULT_COMMENT_ID);
			
			// Only positive ids are searched, so the default -1 gives DEFAULT_POSITION through the
			// null branch.
			if(commentId > 0 && floor != null && floor.comments != null) {
				initPosition = getInitializePosition(floor.comments, commentId);
			} 
			else{
				initPosition = getInitializePosition(null, commentId);
			}
		}
		
		if(floor == null){
			
			UniversalDialog.showDefailtDialog(getActivity(), "数据错误，请重试");
			
			// 直接退出当前界面
			getActivity().finish();
		}
	}
	
	/**
	 * 当指定浏览某条评论时，记录这条评论的位置
	 * @param list
	 * @param commentId
	 * @return 如果没有查到评论，则返回 DEFAULT_POSITION, 否则返回评论的位置
	 */
	private int getInitializePosition(List<Comment> list, int commentId){
		
		// Linear scan where the first match wins. For ids [5, 8, 8] and commentId 8 it returns 1;
		// a null list or no match returns -1.
		int position = DEFAULT_POSITION;
		if(list != null){
			int size = list.size();
			for(int i = 0; i < size; i++){
				if(commentId == list.get(i).id){
					position = i;
					break;
				}
			}
		}
		return position;
	}

	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_uc_leave_word_floor, container, false);
	}

	@Override
	public void onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		xListView.setOnItemClickListener(this);
		// onItemClick subtracts the header count, so the header's own position never maps to a
		// reply.
		xListView.addHeaderView(headerView, null, true);
		xListView.setAdapter(adapter);
		
		if(floor != null){
			initializeHeaderView(floor);
			
			// The list is filled with the floor's cached replies right away, before the refresh
			// loads them from the server.
			list.clear();
			if(floor.comments != null && floor.comments.size() > 0){
				list.addAll(floor.comments);
				adapter.notifyDataSetChanged();
			} 
			else {
				adapter.notifyDataSetInvalidated();
			}
			
			// With no target comment, the input bar aims at the floor author now; otherwise
			// getData aims it once the target row is loaded.
			if(initPosition <= DEFAULT_POSITION){
				setInputBarFragment(DEFAULT_POSITION, floor.author.getUserName(), false);
			}
			xListView.performRefresh();
		}
	}

	@Override
	public void getData(final boolean isFirstInitialize) {
		
		if(offset < totalCount) {
			// Captured so that a response which started at a different offset than the current one
			// is treated as stale and ignored.
			final int currentOffset = offset;
			NetService.getLzlData(this, floor.topicId, floor.id, offset, new NetHandler<CommentData>() {

				@Override
				public void onSuccess(NetResult netResult, CommentData commentData, Object extra) {
					if(getActivity() == null || currentOffset != offset){
						return;
					}
					
					boolean result;
					if (commentData.floor != null && commentData.floor.comments != null && commentData.floor.comments.size() > 0) {
						result = true;
					} 
					else {
						result = false;
					}
					
					if(commentData.pager != null){
						totalCount = commentData.pager.totalCount;
						offset = commentData.pager.offset;
					}
					
					// The first load replaces the cached replies and the header with the server's
					// floor, and passes its topic and floor ids to the input bar.
					if (isFirstInitialize) {
						inputBarFragment.setTopicId(commentData.floor.topicId);
						inputBarFragment.setFloorId(commentData.floor.id);
						
						list.clear();
						adapter.notifyDataSetChanged();
						
						initializeHeaderView(commentData.floor);
					}
					
					if(result){
						
						list.addAll(commentData.floor.comments);
						adapter.notifyDataSetChanged();
						
						xListView.setHasMore(true);
						// Scrolls to the target comment, for example initPosition 2 with one
						// header gives setSelection(3). It is then reset so later pages don't
						// scroll again.
						if(initPosition > DEFAULT_POSITION){
							xListView.setSelection(initPosition + xListView.getHeaderViewsCount());
							
							Comment tempComment = list.get(initPosition);
							initPosition = DEFAULT_POSITION;
							
							if(tempComment != null){
								setInputBarFragment(tempComment.author.id, tempComment.author.getUserName(), false);
							}
						}
					} 
					else {
						
						xListView.setHasMore(false);
					}
					
					// Advances from the pager's offset and clamps it. With totalCount 25 and pager
					// offset 20 it gives 30, clamped to 25, so there is no more to load.
					offset += DEFAULT_OFFSET;
					if(offset > totalCount){
						offset = totalCount;
					}
					
					if(offset >= totalCount){
						xListView.setHasMore(false);
					}
					
				}

				@Override
				public void onFailure(NetResult netResult, Object extra) {
					// After a failed first load, offset moves past the replies already shown from
					// the intent's floor, so the next load continues after them.
					if (isFirstInitialize && currentOffset == offset) {
						offset = list.size();
					}
					NetHelper.onFailure(getActivity(), netResult);
				}

				@Override
				public void onFinish(Object extra) {
					super.onFinish(extra);
					xListView.stopRefresh();
					xListView.stopLoadMore();
				}
			});
		} else {
			// offset has reached totalCount, so no request is made and load-more is turned off.
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setHasMore(false);
		}
	}
	
	/**
	 * Clears any typed text, then sets the target id, the hint "回复 name" and the focus.
	 * DEFAULT_POSITION (-1) is passed as the target id when replying to the floor itself.
	 */
	private void setInputBarFragment(final int targetUserId, final String userName, final boolean isFocus){
		inputBarFragment.getInputbox().setText(null);
		
		inputBarFragment.setTargetUserId(targetUserId);
		inputBarFragment.setHint("回复 " + userName);
		
		inputBarFragment.requestFocus(isFocus);
	}

	/**
	 * Rebuilds the header from the given floor; the click handler captures that floor's author.
	 */
	private void initializeHeaderView(final Floor floor){
		
		
		headerView.removeAllViews();
		View view = UCLeaveWordUIBuilder.buildFloorView(headerView);
		view.setPadding(top, top, top, top);
		UCLeaveWordUIBuilder.setFloorViewData(view, floor);
		headerView.addView(view);
		
		headerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setInputBarFragment(DEFAULT_POSITION, floor.author.getUserName(), true);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerViewsCount = xListView.getHeaderViewsCount();
		// Converts the list position to an index in list, for example position 3 with one header
		// becomes 2.
		int index = position - headerViewsCount;
		if(index >= 0){
			Comment comment = list.get(index);
			setInputBarFragment(comment.author.id, comment.author.getUserName(), true);
		}
	}

}
