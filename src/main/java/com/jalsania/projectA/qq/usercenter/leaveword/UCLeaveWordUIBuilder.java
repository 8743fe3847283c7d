/*
 * Inflates and fills the views for a floor (the top-level message) and its replies on the
 * user-center leave-word screens. The build methods inflate a layout without attaching it to the
 * parent, and the caller adds the view itself. The set*Data methods bind a Floor or Comment onto a
 * view that the matching build method already made, because they look up child views by id. The
 * author's avatar and name share one FloorItemUtils.UserClickListener for each bound entity. The
 * class keeps no state, and every method is static.
 */
package com.jalsania.projectA.qq.usercenter.leaveword;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.floor.FloorItemUtils;
import com.jalsania.projectA.qq.main.square.SquareUtils;
import com.jalsania.projectA.qq.utils.TextViewUtils;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;

import java.util.List;

public class UCLeaveWordUIBuilder {

	/**
	 * The parent only supplies the context and layout params; initializeHeaderView in the floor
	 * fragment adds the returned view to the header itself.
	 */
	public static View buildFloorView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_uc_leave_word_floor, parent, false);

		return view;
	}

	/**
	 * Expects a view from buildFloorView. When the floor has no author, the avatar, name and level
	 * views keep whatever they showed before.
	 */
	public static void setFloorViewData(View view, Floor floor) {
		User author = floor.author;
		if (author != null) {

			ImageView userIcon = (ImageView) view.findViewById(R.id.user_head_icon_for_temporary);
			SquareUtils.loadUserHead(userIcon, author.avatar);

			TextView userName = (TextView) view.findViewById(R.id.topic_item_username);
			userName.setText(author.getUserNameFromHtml());

			TextView userLevel = (TextView) view.findViewById(R.id.topic_item_userlevel);
			userLevel.setText(String.valueOf(author.level));

			// One listener instance serves both the avatar and the name, so either click opens the
			// same user.
			View.OnClickListener listener = new FloorItemUtils.UserClickListener(view.getContext(), author);
			userIcon.setOnClickListener(listener);
			userName.setOnClickListener(listener);
		}

		TextView floorTimeView = (TextView) view.findViewById(R.id.topic_item_sendtime);
		floorTimeView.setText(floor.publicTime);

		HtmlTextView floorContentView = (HtmlTextView) view.findViewById(R.id.topic_item_content);
		// Floor content is shown at size 16 with 1.2 line spacing, while replies in
		// setReplyViewData use size 14.
		floorContentView.setTextSize(16);
		floorContentView.setTextLineSpacing(1, 1.2f);
		floorContentView.setText(floor.content);
	}

	/**
	 * Builds the footer that reads "还有 N 条留言没显示". needAddedCount is formatted inside a font tag,
	 * so with 3 the HTML becomes "...<font color="#ff6600">3</font>..." and only the number is
	 * coloured.
	 */
	public static View buildMoreView(ViewGroup parent, int needAddedCount) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_uc_leave_word_more, parent, false);

		TextView v = (TextView) view.findViewById(R.id.leave_word_count_text);
		String text = "还有<font color=\"#ff6600\">%d</font>条留言没显示";
		v.setText(Html.fromHtml(String.format(text, needAddedCount)));

		return view;
	}

	public static View buildLine(ViewGroup parent, boolean hasArrow) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The floor adapter passes true only for row 0, so only the first reply gets the arrow
		// divider.
		int layoutId = hasArrow ? R.layout.include_line_up_arrow : R.layout.fragment_line;
		return inflater.inflate(layoutId, parent, false);
	}

	
	public static View buildReplyView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_uc_leave_word_comment, parent, false);
		return view;
	}
	
	/**
	 * Binds a reply onto a view from buildReplyView. hasTime toggles the time view only when the
	 * reply has an author. The code treats entry 0 of the returned list as the name view and entry
	 * 1 as the time view, following the order of the id array.
	 */
	public static void setReplyViewData(View view, Comment reply, boolean hasTime){
		Context context = view.getContext();
		User user = reply.author;
		if (user != null) {
			
			ImageView userIcon = (ImageView) view.findViewById(R.id.user_head_icon_for_temporary);
			SquareUtils.loadImage(userIcon, user.avatar);
			
			List<TextView> list = TextViewUtils.setTextViewsValue(view, new int[]{R.id.user_name, R.id.time}, new String[]{user.getUserName(), reply.commentTime});
			View.OnClickListener listener = new FloorItemUtils.UserClickListener(context, user);

			userIcon.setOnClickListener(listener);
			list.get(0).setOnClickListener(listener);
			
			list.get(1).setVisibility(hasTime?View.VISIBLE:View.GONE);
		}
		
		HtmlTextView replyTextView = (HtmlTextView) view.findViewById(R.id.content);
		User replyUser = reply.targetUser;
		// When the reply targets a user, a horizontal prefix of "回复 ", the target user entry and
		// ": " is built and given to the content view as its head view.
		if(replyUser != null){
			
			LinearLayout headView = new LinearLayout(context);
			headView.setOrientation(LinearLayout.HORIZONTAL);
			
			
			if(reply.targetUser != null){
				
				TextView huifuTextView = new TextView(context);
				huifuTextView.setText("回复 ");
				huifuTextView.setTextSize(14);
				
				headView.addView(huifuTextView);
				FloorItemUtils.buildClickUser(headView, null, replyUser, false);
			}
			
			TextView maoHaoTextView = new TextView(context);
			maoHaoTextView.setText(": ");
			headView.addView(maoHaoTextView);
			replyTextView.setHeadView(headView);
		}
		
		// Any head view is set before the text, and a reply with no target user gets no new head
		// view here.
		replyTextView.setTextSize(14);
		replyTextView.setText(reply.content);
		
	}
}
