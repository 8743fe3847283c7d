/*
 * Static helpers for message views. One fills a floor's author, avatar, time, number and HTML
 * content into views found by id under a given root. The other strips tag-like markup from text
 * with a precompiled pattern. The filler expects rootView to contain every message_floor_* view
 * and message.floor to have an author.
 */
package com.jalsania.projectA.qq.main.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Pattern;

public class MessageHelper {
	private static String allTagReg = "<[^>]*>";
    /**
     * Compiled once and shared; Pattern is immutable and each call creates its own matcher.
     */
    private static Pattern allTagPattern = Pattern.compile(allTagReg);

	public static void initFloorUserAndContent(final Context context,View rootView, GroupMessage message,
			boolean showFloorNumberView) {
		// Final because the click listener below captures it to open that user's profile by
		// user.id.
		final User user = message.floor.author;
		ImageView headPortraitView = (ImageView) rootView.findViewById(R.id.universal_head_portrait_view);
		// The avatar loads asynchronously through Universal Image Loader, using Core's shared
		// header-image options.
		ImageLoader.getInstance().displayImage(user.avatar, headPortraitView,
				Core.getInstance().getHeaderImageOption());
		LinearLayout headPortratLayout = (LinearLayout) rootView.findViewById(R.id.message_floor_head_portrait_layout);
		headPortratLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IndividualCenterActivity.open(context, user.id);
			}
		});
		TextView userNameView = (TextView) rootView.findViewById(R.id.message_floor_user_name_view);
		userNameView.setText(user.getUserNameFromHtml());

		TextView userLevelView = (TextView) rootView.findViewById(R.id.message_floor_user_level_view);
		userLevelView.setText(String.valueOf(user.level));

		Floor floor = message.floor;
		TextView floorPublishTimeView = (TextView) rootView.findViewById(R.id.message_floor_publish_time_view);
		floorPublishTimeView.setText(floor.publicTime);

		TextView floorNumberview = (TextView) rootView.findViewById(R.id.message_floor_number_view);
		// The number text is set even when its layout is hidden below.
		floorNumberview.setText(String.valueOf(floor.floorNum));

		HtmlTextView floorContentView = (HtmlTextView) rootView.findViewById(R.id.message_floor_content_view);
		floorContentView.setText(floor.content);

		LinearLayout floorNumberLayout = (LinearLayout) rootView.findViewById(R.id.message_floor_number_layout);
		if (showFloorNumberView) {
			floorNumberLayout.setVisibility(View.VISIBLE);
		} else {
			floorNumberLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 去除内容中的所有标签
	 * 
	 * @param content
	 * @return
	 */
	public static String replaceContentTag(String content) {
		String result = content;
		if (!TextUtils.isEmpty(result)) {
			// Each run from '<' to the next '>' becomes one space, so "<b>hi</b> there" gives " hi
			// there". A '<' with no closing '>' is kept, and null or empty input is returned
			// unchanged.
			result = allTagPattern.matcher(result).replaceAll(" ");
		}
		return result;
	}
}
