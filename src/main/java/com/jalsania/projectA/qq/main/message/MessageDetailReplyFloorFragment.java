/*
 * Shows one floor reply message: the floor header, its first comment with a clickable author name,
 * and an input bar for answering. The message and the UC flag come from Core's bus in onCreate.
 * onCreateView fills the title and the reply area, which also records the topic, floor and target
 * user ids. The input bar and the menu item that opens the original topic then use those ids. In
 * UC mode the reply button is hidden and the target user id is 0.
 */
package com.jalsania.projectA.qq.main.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.inputbar.imp.FloorInputbarFragment;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;

public class MessageDetailReplyFloorFragment extends BaseFragment {
	/**
	 * Read from the bus in onCreate; onResume closes the activity when it is missing or not valid.
	 */
	private GroupMessage message;
	private int quotedCommentId;
	private int quotedCommentUId;
	@SuppressWarnings("unused")
	private String verifyCode=null;
	private FloorInputbarFragment inputBarFragment;
	/**
	 * Set in initFloorReplyInfo and used by both the input bar and the menu item that opens the
	 * topic.
	 */
	private int topicId;
	private Context context;
	private boolean isUC=false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		message = (GroupMessage) Core.getInstance().getBus(
				MessageDetailActivity.INTENT_KEY_MESSAGE);
		
		final Object isUcObject=Core.getInstance().getBus(MessageDetailActivity.INTENT_KEY_FOR_IS_UC);
		if(isUcObject!=null){
			isUC=(isUcObject.toString()=="true");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (message==null||(!message.isValid())) {
			getActivity().finish();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.one_item, menu);
		
		MenuItem oneItem=menu.findItem(R.id.one);
		// The single menu item gets its title in code, reading as a link to the original topic.
		oneItem.setTitle("查看原话题");
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.one:
			// topicId keeps its default of 0 until onCreateView has filled in the reply info.
			TopicActivity.open(getActivity(), topicId);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=null ;
		// Any failure while building the view, such as a missing floor, comment or user, shows a
		// toast and closes the activity; rootView is then returned as inflated, or null if
		// inflation itself failed.
		try {
			rootView= inflater.inflate(
					R.layout.fragment_message_detail_reply_floor, container, false);
			context=inflater.getContext();
			if (message==null||message.floor==null) {
				Toast.makeText(Core.getInstance(), "消息内容错误，无法查看消息详细记录", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
			
			initActionBarFragment(message.floor.floorNum);
			
			//初始化顶部评论区域
			MessageHelper.initFloorUserAndContent(inflater.getContext(), rootView, message,true);
			
			// initFloorReplyInfo must run before initInputBarFragment, since it sets the topic,
			// floor and target user ids the input bar receives.
			initFloorReplyInfo(rootView,this.message);
			initInputBarFragment(this.message);
		} catch (Throwable e) {
			Toast.makeText(Core.getInstance(), "消息内容错误，无法查看消息详细记录", Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
		
		return rootView;

	}
	
	/**
	 * 初始化话题回复消息的回复区域
	 * @param message 消息
	 */
	private void initInputBarFragment(GroupMessage message){
		inputBarFragment = (FloorInputbarFragment) this.getFragmentManager()
				.findFragmentById(R.id.message_detail_reply_floor_inputbar_fragment);
		
		inputBarFragment.setTopicId(topicId);
		inputBarFragment.setFloorId(quotedCommentId);
		inputBarFragment.setTargetUserId(quotedCommentUId);
		
		if (inputBarFragment!=null) {
			// UC mode builds the hint from the floor number, for example "回复第 5楼"; otherwise it
			// uses the replying user's name.
			if (isUC) {
				inputBarFragment.setHint("回复第 "+message.floor.floorNum+"楼");
			}else{
				inputBarFragment.setHint("回复: "+message.user.getUserNameFromHtml());
			}
		}
		
		
	}

	private void initFloorReplyInfo(View view, GroupMessage message){
		// Only the floor's first comment is shown.
		Comment comment=message.floor.comments.get(0);
		final User replyUser=message.user;
		topicId=message.topic.id;
		quotedCommentId=message.floor.id;
		quotedCommentUId=replyUser.id;
		
		if (isUC) {//UC时目标用户用0代替
			quotedCommentUId=0;
		}
		
		// Copied into a final local so the click listener below can use it.
		final int replyUserId=replyUser.id;
		
        //用户名栏
        HtmlTextView replyUserAndContentView=(HtmlTextView)view.findViewById(R.id.message_detail_reply_floor_reply_user_and_content_view);
			//得到一个线性布局作为replyUserAndContentView的自定义头部
			LinearLayout replyHeadView=new LinearLayout(context);
			// The header is a horizontal row of the clickable user name and a " :" separator, set
			// as the HtmlTextView's head in front of the comment text.
			TextView replyUserNameTV=new TextView(context);
			replyUserNameTV.setText(replyUser.getUserNameFromHtml());
			replyUserNameTV.setTextColor(getResources().getColor(R.color.universal_clickable));
			replyUserNameTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Tapping the name opens that user's individual center.
					IndividualCenterActivity.open(context, replyUserId);
					
				}
			});
			replyHeadView.addView(replyUserNameTV);
			TextView replyUserNameSplit=new TextView(context);
			replyUserNameSplit.setText(" :");
			replyHeadView.addView(replyUserNameSplit);
		  replyUserAndContentView.setHeadView(replyHeadView);
        replyUserAndContentView.setText(comment.content);
        //时间栏
        TextView replyTimeView=(TextView)view.findViewById(R.id.message_detail_reply_floor_reply_time_view);
        replyTimeView.setText(comment.commentTime);
        
        RelativeLayout toReplyLayout=(RelativeLayout)view.findViewById(R.id.message_detail_reply_floor_reply_layout);
        ImageView replyIV=(ImageView)toReplyLayout.findViewById(R.id.message_detail_reply_floor_replay_to_replay_view);
        TextView replyBt=(TextView)toReplyLayout.findViewById(R.id.message_detail_reply_floor_replay_to_replay_view_tx);
        // UC mode hides the reply icon and text and sets no click listener; otherwise tapping the
        // reply area focuses the input bar.
        if (isUC) {
        	replyIV.setVisibility(View.GONE);
        	replyBt.setVisibility(View.GONE);
		}else{
			replyIV.setVisibility(View.VISIBLE);
			replyBt.setVisibility(View.VISIBLE);
			toReplyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					inputBarFragment.requestFocus(true);
				}
			});
		}
	}

	/**
	 * 以楼层号设置标题
	 * @param floorNumber 楼层号
	 */
	private void initActionBarFragment(int floorNumber) {
		// The title is the floor number followed by 楼; for example, floor 5 gives "5楼".
		getActivity().setTitle(floorNumber+"楼");
		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}
}
