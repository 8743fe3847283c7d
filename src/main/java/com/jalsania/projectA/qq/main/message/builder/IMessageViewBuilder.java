/*
 * Base class that each row builder extends, where build turns one GroupMessage into a list row.
 * createDefaultMessageView inflates the shared default layout, sets the edit checkbox and time,
 * and hands only the content text to a RenderContentView. Two ready-made renderers cover plain
 * text and text followed by a blue prompt. replaceTitle turns HTML content into a plain summary.
 */
package com.jalsania.projectA.qq.main.message.builder;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.DefaultMessageListAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract  class IMessageViewBuilder {

	/**
	 * Matches a whole img tag that has a src attribute in either quote style, so the entire tag
	 * can be replaced.
	 */
	String imgTagReg = "<img[^>]*?(?=src)src=(?:\"|')([^>]*?)(?:\"|')[^>]*?>";
	Pattern imgPattern = Pattern.compile(imgTagReg);

	String allTagReg = "<[^>]*>";
	Pattern allTagPattern = Pattern.compile(allTagReg);

	/**
	 * Lets each builder supply just the content text, while the layout, checkbox and time stay
	 * shared.
	 */
	interface RenderContentView {
		void renderContentView(TextView textView, GroupMessage message);
	}
	protected View createDefaultMessageNoClickListenerView(LayoutInflater inflater, GroupMessage message, int position, View itemView, ViewGroup parent) {
		return createDefaultMessageView(inflater, message, position, itemView, parent, new RenderContentView() {
			@Override
			public void renderContentView(TextView contentView, GroupMessage message) {
				contentView.setText(TextUtils.isEmpty(message.content) ? "" : message.content);
			}
		});
	}

	public String replaceTitle(String title) {
		// Images are replaced before other tags are stripped, otherwise they would become spaces.
		// For example, "<p>hi<img src='a.png'/></p>" becomes "<p>hi[图片]</p>" and then " hi[图片] ".
		Matcher mImgTag = imgPattern.matcher(title);
		title = mImgTag.replaceAll("[图片]");
		Matcher mAllTag = allTagPattern.matcher(title);
		title = mAllTag.replaceAll(" ");
		return title;
	}

	protected View createDefaultMessageView(LayoutInflater inflater, GroupMessage message, int position, View itemView, ViewGroup parent, RenderContentView renderContentView) {
		// Inflates a new row on every call.
		final View view = inflater.inflate(R.layout.item_listview_message_default_container, parent, false);

		final View check = view.findViewById(R.id.checked);
		check.setSelected(message.isSelected);
		check.setVisibility(message.isEditing ? View.VISIBLE : View.GONE);

		TextView contentView = (TextView) view.findViewById(R.id.message_item_default_content_view);
		renderContentView.renderContentView(contentView, message);

		TextView timeView = (TextView) view.findViewById(R.id.message_item_default_time_view);
		timeView.setText(TextUtils.isEmpty(message.time) ? "" : message.time);

		return view;
	}

	protected View createDefaultMessageViewWidthGoText(LayoutInflater inflater, final GroupMessage message, int position, View itemView, ViewGroup parent, final String goText) {
		return createDefaultMessageView(inflater, message, position, itemView, parent, new RenderContentView() {
			@SuppressWarnings("Convert2Diamond")
			@Override
			public void renderContentView(TextView contentView, GroupMessage message) {
				// Html.fromHtml renders the message text followed by goText in blue; an empty
				// content leaves only the blue prompt.
				contentView.setText(Html.fromHtml(String.format("%s<font color=\"#44b1f0\">%s</font>", TextUtils.isEmpty(message.content) ? "" : message.content , goText)));
			}
		});
	}

	public abstract View build(DefaultMessageListAdapter messageListAdapter, LayoutInflater inflater, Activity context, final List<GroupMessage> messageList, final int position, View itemView, ViewGroup parent);
}
