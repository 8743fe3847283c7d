/*
 * Fills in and builds the views for a topic's floors and comments, hiding a topic author's
 * identity when needYs says so. createFloor inflates the floor layout and initFloor fills it, with
 * renderUserNameAndAvatarAndLevel choosing the avatar, name and click listener. initCommentContent
 * builds a clickable header row through buildClickUser. needYs drives every masking decision: it
 * compares the author with the topic author and with the current user from Core. getAuthorName and
 * UserClickListener use its result so the name, the avatar and the click behaviour stay
 * consistent.
 */
package com.jalsania.projectA.qq.floor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FloorItemUtils {
	/**
	 * Resolved once, when the class is first used, so Core must already hold its application
	 * context at that point.
	 */
	public static final int LinkColor = Core.getInstance().getApplicationContext().getResources().getColor(R.color.blue_link);;

	/**
	 * 
	 * @Title: initFloor 初始化Floor的View
	 * @param context
	 * @param floorItemView
	 *            根View
	 * @param floor
	 * @param topic 所属topic
	 * @return void
	 */
	public static void initFloor(Context context, View floorItemView,
			Floor floor, Topic topic) {
		TextView username = (TextView) floorItemView
				.findViewById(R.id.topic_item_username);
		ImageView icon = (ImageView) floorItemView
				.findViewById(R.id.user_head_icon_for_temporary);
		TextView publish_time = (TextView) floorItemView
				.findViewById(R.id.topic_item_sendtime);
		TextView floor_Number = (TextView) floorItemView
				.findViewById(R.id.temporary_floornumber);
		HtmlTextView content = (HtmlTextView) floorItemView
				.findViewById(R.id.topic_item_content);

		// Size and spacing are set on every call, so the values do not depend on what was set on
		// the view earlier.
		content.setTextSize(16);
		content.setTextLineSpacing(1f, 1.2f);
		
		// Pass the topic so the author can be masked when the floor belongs to a masked topic's
		// author.
		renderUserNameAndAvatarAndLevel(floor.author, topic, icon, username);
		publish_time.setText(floor.publicTime);
		floor_Number.setText(String.valueOf(floor.floorNum));

		content.setText(floor.content);

	}

	private static void renderUserNameAndAvatarAndLevel(User author,
			Topic topic, ImageView icon, TextView username) {
		// If any argument is null nothing is touched, and the views keep whatever they showed
		// before.
		if (author != null && icon != null && username != null) {
			// Computed once and passed on, so the avatar, the name and the listener agree without
			// calling needYs again.
			boolean needYs = needYs(author, topic);
			if (!needYs && !TextUtils.isEmpty(author.avatar)) {
				ImageLoader.getInstance().displayImage(author.avatar, icon,
						Core.getInstance().getHeaderImageOption());
			} else {
				// This default avatar is used when the user is not masked but has no avatar URL.
				// Masked users get the secret avatar instead, even if they have a URL.
				int avatarId = R.drawable.common_default_avatar;
				if (needYs) {
					avatarId = R.drawable.topic_secrect_cloth_avatar;
				}
				Drawable salvador = Core.getInstance().getResources()
						.getDrawable(avatarId);
				icon.setImageDrawable(salvador);
			}
			username.setText(getAuthorName(author, topic, needYs));
			// The listener gets needYs, so tapping a masked author shows a toast instead of
			// opening their page.
			UserClickListener authorClickListener = new UserClickListener(
					Core.getInstance(), author, needYs);
			username.setOnClickListener(authorClickListener);
			icon.setOnClickListener(authorClickListener);
		}
	}

	/**
	 *
	 * @param needYs
	 * @param userName
	 *            不能作为权威数据
	 * @return
	 */
	@Deprecated
	public static String getUserName(boolean needYs, String userName) {
		if (needYs) {
			userName = Core.getInstance().getResources()
					.getString(R.string.user_name_default);
		} else if (TextUtils.isEmpty(userName)) {
			userName = Core.getInstance().getResources()
					.getString(R.string.user_name_unknown);
		}
		return userName;
	}

	public static CharSequence getAuthorName(User author, Topic topic) {
		return getAuthorName(author, topic, null);
	}

	@Deprecated
	public static CharSequence getUserName(User author, Topic topic) {
		boolean needYs = needYs(author, topic);
		CharSequence userName = needYs ? Core.getInstance().getResources()
				.getString(R.string.user_name_default) : author
				.getUserNameFromHtml();

		return userName;
	}

	/**
	 * needYs is a nullable Boolean: null means work it out from author and topic, and a non-null
	 * value skips that check. If the author is not masked but is null, the name falls back to the
	 * "unknown" string.
	 */
	private static CharSequence getAuthorName(User author, Topic topic,
			Boolean needYs) {
		if (needYs == null) {
			needYs = needYs(author, topic);
		}

		CharSequence authorName = null;
		if (needYs) {
			authorName = Core.getInstance().getResources()
					.getString(R.string.user_name_default);
		} else {
			if (author == null) {
				authorName = Core.getInstance().getResources()
						.getString(R.string.user_name_unknown);
			} else {
				authorName = author.getUserNameFromHtml();
			}
		}
		return authorName;
	}

	/**
	 * @param context
	 * @param root
	 * @return View
	 */
	public static View createFloor(Context context, ViewGroup root) {
		// attachToRoot is false: root only supplies layout params, and the caller must add the
		// view itself.
		View view = ((LayoutInflater) (context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(
				R.layout.topic_item, root, false);
		
		// The shared topic_item layout also holds a reply list and a favour area, and both are
		// hidden so it can serve as a floor.
		view.findViewById(R.id.reply_list_wrapper).setVisibility(View.GONE);
		view.findViewById(R.id.topic_item_favour_wrapper).setVisibility(View.GONE);
		
		return view;
	}

	/**
	 * <pre>
	 * 构造可以点击的User
	 * 点击进入个人中心
	 * </pre>
	 * 
	 * @param root
	 * @param topic
	 * @param user
	 * 		要显示的用户
	 * @param needIcon
	 * 		是否显示头像
	 */
	public static void buildClickUser(ViewGroup root, Topic topic, User user, boolean needIcon) {
		final Context context = root.getContext();

		TextView userTV = new TextView(context);
		ImageView authoIcon = null;
		if (needIcon) {
			authoIcon = new ImageView(context);
			authoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// These are temporary params. Once the row has been measured below, they are replaced
			// by a fixed size.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			authoIcon.setLayoutParams(layoutParams);
			authoIcon.setAdjustViewBounds(true);
		}

		final boolean needYs = needYs(user, topic);
		// A masked user gets the default name and avatar, no link colour and no click listener, so
		// the entry cannot be tapped.
		if (needYs) {
			userTV.setText(context.getString(R.string.user_name_default));

			if (needIcon) {
				authoIcon.setImageResource(R.drawable.common_default_avatar);
			}
		} else {
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IndividualCenterActivity.open(context, user.id);
				}
			};

			userTV.setText(user.getUserNameFromHtml());
			userTV.setTextSize(14);
			userTV.setTextColor(LinkColor);
			userTV.setOnClickListener(clickListener);

			if (needIcon) {
				authoIcon.setOnClickListener(clickListener);
				ImageLoader.getInstance().displayImage(user.avatar, authoIcon);
			}
		}

		if (needIcon) {
			root.addView(authoIcon);
		}
		root.addView(userTV);

		// Measure the row with no limits to get its natural height, then give the icon a fixed
		// size. For example, a 40px row gives a 44x40 icon. The icon and text must already be
		// added for this height to include them.
		if (needIcon) {
			int wh = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			root.measure(wh, wh);

			int height = root.getMeasuredHeight();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height + 4, height);
			authoIcon.setLayoutParams(layoutParams);
		}
	}

	public static void initCommentContent(final Context context, HtmlTextView commentTextView, Topic topic, Comment comment) {
		// Builds a header row that reads "author 回复 target: ", which becomes the head view of the
		// comment text.
		LinearLayout headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);

		// With a null author, the header has no author part but still ends with ": ".
		if (comment.author != null) {
			buildClickUser(headView, topic, comment.author, true);
		}

		if (comment.targetUser != null) {
			TextView hfTextView = new TextView(context);
			hfTextView.setText(" 回复 ");
			headView.addView(hfTextView);
			// The reply target is shown as text only, without an icon.
			buildClickUser(headView, topic, comment.targetUser, false);
		}

		TextView hfTextView = new TextView(context);
		hfTextView.setText(": ");
		headView.addView(hfTextView);
		commentTextView.setHeadView(headView);

		commentTextView.setText(comment.content);
	}

	public static class UserClickListener implements View.OnClickListener {
		Context context;
		User user;
		/**
		 * When true, onClick only shows a toast and never opens the user's page.
		 */
		private boolean needYs;// 是不是需要映射成隐身侠

		public UserClickListener(Context context, User user) {
			this(context, user, false);
		}

		public UserClickListener(Context context, User user, boolean needYs) {
			super();
			this.context = context;
			this.user = user;
			this.needYs = needYs;
		}

		@Override
		public void onClick(View v) {
			if (needYs) {
				Toast.makeText(context, "该用户使用了隐身衣，你不能进入TA的圈圈哦~", Toast.LENGTH_SHORT).show();
			} else {
				IndividualCenterActivity.open(context, user.id);
			}
		}
	}

	/**
	 * 楼层的作者是这个Topic的作者，这个Topic是隐身的，并且当前用户不是楼主时需要隐身
	 * 
	 * @param floorAuthor
	 * @param topic
	 * @return
	 */
	public static boolean needYs(User floorAuthor, Topic topic) {
		boolean needYs = false;
		// Masking needs all of these: the topic is marked by isYsy(), and this author's id equals
		// the topic author's id. Any null input gives false.
		if (floorAuthor != null && topic != null && topic.author != null
				&& topic.isYsy() && floorAuthor.id == topic.author.id) {
			// A null current user counts as not logged in and masks the author. A logged-in user
			// whose id equals the topic author's id sees the real identity.
			UserDetail user = Core.getInstance().getUser_2();
			// 没有登录
			if (user == null) {
				needYs = true;
			} else {
				// 楼主不是自己
				if (user.id != topic.author.id) {
					needYs = true;
				}
			}
		}

		return needYs;
	}

}
