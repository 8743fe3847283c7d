/*
 * Renders a read-only topic-style page from the title, content and optional vote passed to
 * TemporaryActivity, filled in with the logged-in user's name and avatar. onCreate pulls the
 * extras, and onCreateView inflates the layout and calls initTemporary. That method hides the
 * reply, group and extra-content views, stamps the current local time, appends vote markup to the
 * content and loads the avatar through ImageLoader.
 */
package com.jalsania.projectA.qq.temporary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.submit.SubmitVoteEntity;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class TemporaryFragment extends BaseFragment implements OnClickListener {
	public LayoutInflater inflater;
	/**
	 * Overwritten in onCreate from the intent, so these defaults never reach the screen.
	 */
	public String title = "我是默认的标题";
	public String content = "我是默认的内容";
	private SubmitVoteEntity voteEntity;
	
	public View rootView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		title = intent.getStringExtra(TemporaryActivity.TITLE);
		content = intent.getStringExtra(TemporaryActivity.CONTENT);
		voteEntity = (SubmitVoteEntity) intent.getSerializableExtra(TemporaryActivity.VOTE_LIST);
		// Fails fast because both extras are required, while the vote entity may be absent.
		if(null == title || null == content){
			throw new IllegalArgumentException("title and content should not be null");
		}
		
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		((ActionBarActivity) getActivity()).setTitle("话题");
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.temporary_fragment, container, false);
		initTemporary();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void tmpError(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	private void initTemporary(){
		Core core = Core.getInstance();
		UserDetail user = core.getUser_2();
		// Without a logged-in user, only a toast appears and the inflated layout is left unfilled.
		if(null == user ){
			tmpError("应该是没登录了");
			return;
		}
		
		TextView title = (TextView) rootView.findViewById(R.id.topic_title);
		HtmlTextView contentTv = (HtmlTextView) rootView.findViewById(R.id.temporary_content);
		TextView time = (TextView) rootView.findViewById(R.id.topic_item_sendtime);
		TextView user_name = (TextView) rootView.findViewById(R.id.topic_item_username);
		TextView replyCountContent = (TextView)rootView.findViewById(R.id.topic_title_replycout);
		View bottomcontent = rootView.findViewById(R.id.temporary_bottom_other_content);
		bottomcontent.setVisibility(View.GONE);
		rootView.findViewById(R.id.topic_group_name).setVisibility(View.GONE);
		rootView.findViewById(R.id.topic_title_split_line).setVisibility(View.GONE);
		rootView.findViewById(R.id.topic_item_reply_bt).setVisibility(View.GONE);
		//临时将时间设为当前时间，不是服务器返回的
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// HOUR is the 12-hour field and nothing is zero-padded, so 14:05 shows as 2:5 after the
		// date.
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		String timeContent = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day) + " "
				 + String.valueOf(hour) +":" + String.valueOf(minute);
		
		title.setText(this.title);
		
		if(null != this.voteEntity){
			StringBuilder voteSb = new StringBuilder();
			// Each option becomes its own paragraph numbered from 1; items [A, B] yield <p>选项1:
			// A</p><p>选项2: B</p>, followed by the deadline line inside the div.
			String itemFormat = "<p>选项%d: %s</p>";
			voteSb.append("<p>&nbsp;</p>");
			voteSb.append("<div>");
			for(int idx = 1,size = voteEntity.voteItemList.size();idx <= size;idx++){
				voteSb.append(String.format(itemFormat, idx,voteEntity.voteItemList.get(idx -1)));
			}
			voteSb.append(String.format("<p>截止时间: %s</p>", voteEntity.deadline));
			voteSb.append("</div>");
			// Mutates the field, so the stored content carries the vote markup from here on.
			this.content = this.content + voteSb.toString();
		}

		contentTv.setText(this.content);
		time.setText(timeContent);
		user_name.setText(user.getUserNameFromHtml());
		
		// Reply and read counts are shown as a fixed 0/0.
		replyCountContent.setText("回复/阅读：0/0");
		
		ImageView userHeadIcon = (ImageView) rootView.findViewById(R.id.user_head_icon_for_temporary);
		String url = user.avatar;
		// The avatar loads asynchronously with the shared header image options from Core.
		ImageLoader.getInstance().displayImage(url, userHeadIcon, Core.getInstance().getHeaderImageOption());
		
	}
	

	@Override
	public void onClick(View v) {
		// Any click routed to this fragment closes the host activity.
		getActivity().finish();
	}
}
