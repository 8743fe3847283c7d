/*
 * Renders the flat TopicWraper list built by IndexFragment, choosing a row layout from each
 * wrapper's type: 0 date header, 1 topic, 2 novel, 3 activity. getView hands each row to a builder
 * for its type. That builder inflates or creates the layout once, caches its child views in a
 * holder stored as the view's tag, and on every call rebinds text, images and click handlers. The
 * list is held by reference, so the fragment changes it and then calls notifyDataSetChanged. Date
 * rows report as pinned so PinnedSectionListView keeps the current date header stuck at the top.
 */
package com.jalsania.projectA.qq.index;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.helper.TopicHelper;
import com.jalsania.projectA.qq.floor.FloorItemUtils;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.main.square.novel.NovelCategoryFragment;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.topic.TopicTitleUtils;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.PinnedSectionListView;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexRecommendListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * At most three thumbnails per row, however many URLs a topic has.
	 */
	private static final int MAX_IMAGE_COUNT = 3;
	/**
	 * Pixel sizes computed once when the class loads: a 10 dp gap between thumbnails and a 160 dp
	 * image height.
	 */
	private static int imageLinearSpace = DimenHelper.dp2Px(10);
	private static int imageLinearHeight = DimenHelper.dp2Px(160);

	private Context context;
	private List<IndexFragment.TopicWraper> datas;
	private LayoutInflater inflater;

	public IndexRecommendListAdapter(Context context, List<IndexFragment.TopicWraper> datas) {
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public IndexFragment.TopicWraper getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The returned type also selects the recycling bucket, so it must lie in 0 to 3 to match
	 * getViewTypeCount. Because of this, a convertView passed back always came from the same type,
	 * which is what lets each builder cast the tag to its own holder class.
	 */
	@Override
	public int getItemViewType(int position) {
		// 0 is Date, 1 topic， 2 novel 3 activity
		return datas.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every type value: four layouts for types 0 to 3.
		return 4;
	}

	/**
	 * Builds the header in code: a FrameLayout with the date background, holding one white,
	 * left-aligned TextView with 10 dp of left padding and 5 dp above and below.
	 */
	private View getDateView(View convertView, String string, ViewGroup parent) {
		DateViewHolder viewHolder;
		if (convertView == null) {
			convertView = new FrameLayout(context);

			viewHolder = new DateViewHolder();
			viewHolder.date = new TextView(context);

			((FrameLayout) convertView).addView(viewHolder.date);

			convertView.setBackgroundResource(R.drawable.shape_index_recommend_date);

			viewHolder.date.setGravity(Gravity.LEFT);
			int paddingV = DimenHelper.dp2Px(5);
			viewHolder.date.setPadding(DimenHelper.dp2Px(10), paddingV, 0, paddingV);
			viewHolder.date.setTextColor(Color.WHITE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DateViewHolder) convertView.getTag();
		}
		viewHolder.date.setText(string);
		return convertView;
	}

	private View getTopicView(View convertView, final Topic topic, ViewGroup parent) {
		TopicViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_topic_container, parent, false);

			viewHolder = new TopicViewHolder();
			viewHolder.group = (TextView) convertView.findViewById(R.id.textview_item_group);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview_item_title);
			viewHolder.images = (LinearLayout) convertView.findViewById(R.id.imageview_area);
			viewHolder.content = (TextView) convertView.findViewById(R.id.textview_item_content);
			viewHolder.author = (TextView) convertView.findViewById(R.id.textview_item_author);
			viewHolder.time = (TextView) convertView.findViewById(R.id.textview_item_time);
			viewHolder.replyCount = (TextView) convertView.findViewById(R.id.textview_item_reply_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TopicViewHolder) convertView.getTag();
		}

		// Every field is rebound and empty parts are hidden on each call, because a recycled view
		// still shows the previous topic's values.
		TopicTitleUtils.fillTopicTitle(topic, viewHolder.title, false);
		fillImage(context, topic, viewHolder.images);

		if (TextUtils.isEmpty(topic.content)) {
			viewHolder.content.setVisibility(View.GONE);
			viewHolder.content.setText(null);
		} else { // 有内容才显示
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(Html.fromHtml(TopicHelper.getSummary(topic)));
		}

		// The group label is hidden when the group or its name is null.
		if (topic.group == null || topic.group.name == null) {
			viewHolder.group.setText(null);
			viewHolder.group.setVisibility(View.GONE);
		} else { // 有名字才显示
			viewHolder.group.setVisibility(View.VISIBLE);
			viewHolder.group.setText(topic.group.name);
		}

		viewHolder.author.setText(FloorItemUtils.getAuthorName(topic.author, topic));
		viewHolder.time.setText(topic.lastestReplyTime);
		viewHolder.replyCount.setText(String.valueOf(topic.commentCount));

		// A new listener is set on each bind so a click opens this row's topic, not the topic the
		// recycled view first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(context, "clickRecommendTopic", "点击推荐话题");
				TopicActivity.open(context, topic.id);
			}
		});
		return convertView;
	}

	private View getNovelView(View convertView, final Topic topic, ViewGroup parent) {
		NovelViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_index_novel_container, parent, false);

			viewHolder = new NovelViewHolder();

			viewHolder.moduleTitle = convertView.findViewById(R.id.novel_module_name);
			viewHolder.title = (TextView) convertView.findViewById(R.id.novel_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.author = (TextView) convertView.findViewById(R.id.author);
			viewHolder.category = (TextView) convertView.findViewById(R.id.category);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NovelViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(topic.title);

		if (TextUtils.isEmpty(topic.content)) {
			viewHolder.content.setVisibility(View.GONE);
			viewHolder.content.setText(null);
		} else { // 有内容才显示
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(Html.fromHtml(TopicHelper.getSummary(topic)));
		}

		viewHolder.author.setText("作者:" + FloorItemUtils.getAuthorName(topic.author, topic));
		// A missing category shows an empty string rather than the prefix alone.
		viewHolder.category.setText(topic.category == null ? "" : "分类:" + topic.category);

		// 跳转到小说模块
		if (context instanceof HomeActivity) {
			// The module-title link works only inside HomeActivity, where it switches the selected
			// page to the novel category; in any other context no listener is set here.
			final HomeActivity activity = (HomeActivity) context;
			viewHolder.moduleTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.setSelected(NovelCategoryFragment.class);
				}
			});
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(context, "clickRecommendTopic", "点击推荐话题");
				TopicActivity.open(context, topic.id);
			}
		});
		return convertView;
	}

	private View getActivityView(View convertView, final Topic topic, ViewGroup parent) {
		ActivityViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_activity_container, parent, false);

			viewHolder = new ActivityViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview_item_title);
			viewHolder.images = (LinearLayout) convertView.findViewById(R.id.imageview_area);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ActivityViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(topic.title);

		fillImage(context, topic, viewHolder.images);

		// Activity rows open topic.url in the web viewer with topic.title as its title, instead of
		// opening a topic page.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(context, "clickRecommendActivity", "点击推荐活动");
				WebViewerActivity.open(context, topic.url, topic.title, false);
			}
		});
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexFragment.TopicWraper topicWraper = datas.get(position);
		// Dispatches on the same type that getItemViewType reported for this position.
		switch (topicWraper.type) {
		case 0:
			convertView = getDateView(convertView, topicWraper.date, parent);
			break;
		case 1:
			convertView = getTopicView(convertView, topicWraper.topic, parent);
			break;
		case 2:
			convertView = getNovelView(convertView, topicWraper.topic, parent);
			break;
		case 3:
			convertView = getActivityView(convertView, topicWraper.topic, parent);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Shows thumbnails only on Wi-Fi and only if the topic has images; otherwise the area is
	 * hidden. Old image views are removed first because the container may belong to a recycled
	 * row. Each image gets width 0 and weight 1 so they share the row equally. Every image except
	 * the last also gets a right margin, so two images become two equal halves with a 10 dp gap.
	 */
	public static void fillImage(Context context, Topic topic, LinearLayout imagesView) {
		List<String> images = topic.imageList;

		boolean isNetWorkWifi = Core.getInstance().systemInfoCenter.isInWifi();

		if (images != null && images.size() != 0 && isNetWorkWifi) {
			imagesView.setVisibility(View.VISIBLE);
			imagesView.removeAllViews();

			// For example, five URLs give 3 images and two URLs give 2.
			int imageSize = images.size() > MAX_IMAGE_COUNT ? MAX_IMAGE_COUNT : images.size();
			for (int i = 0; i < imageSize; i++) {
				String imageUrl = images.get(i);

				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, imageLinearHeight//
				);
				layoutParams.weight = 1;

				if (i + 1 != imageSize) {
					layoutParams.rightMargin = imageLinearSpace;
				}
				imagesView.addView(imageView, layoutParams);

				// Each thumbnail loads the small variant of its URL through the shared
				// ImageLoader.
				imageUrl = ImageUtil.getSmallImageUrl(imageUrl);

				ImageLoader.getInstance().displayImage(imageUrl, imageView);
			}
		} else {
			imagesView.setVisibility(View.GONE);
		}

	}

	/**
	 * Only date headers stay pinned.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 0;
	}

	/**
	 * Holders keep the looked-up child views on a row's tag so rebinding skips findViewById.
	 */
	static class ActivityViewHolder {
		public LinearLayout images;

		private TextView title;

	}

	static class DateViewHolder {
		public TextView date;

	}

	static class TopicViewHolder {
		public TextView group;
		public LinearLayout images;
		public TextView title;
		public TextView content;
		public TextView author;
		public TextView time;
		public TextView replyCount;

	}

	static class NovelViewHolder {
		/**
		 * Kept as a plain View because it only receives a click listener.
		 */
		public View moduleTitle;
		public TextView title;
		public TextView content;
		public TextView author;
		public TextView category;
	}

}
