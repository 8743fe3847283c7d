/*
 * Shows a list of topic summaries. For each topic, getView fills a recycled row: the title goes
 * into one of two containers depending on cutTopTopic and the topic's top status, then up to three
 * images (only on Wi-Fi), a content summary, an optional group label, and the author, time and
 * reply count. A row click first notifies the optional OnClickTopicItem callback, then opens
 * TopicActivity for that topic. The static fillImage can also be called outside this adapter.
 */
package com.jalsania.projectA.qq.topic;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.helper.TopicHelper;
import com.jalsania.projectA.qq.floor.FloorItemUtils;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

    private List<Topic> topics = null;
    private LayoutInflater inflater;
    private OnClickTopicItem onClickTopicItem;
    private Context context;
    /**
     * Passed to TopicTitleUtils.fillTopicTitle for every row.
     */
    private boolean showTopable = true;
    private boolean needGroup ;
    /**
     * When true, top and global-top topics use the separate top-title container instead of the
     * normal title.
     */
    private boolean cutTopTopic;
    
    static class ViewHolder {
        public TextView group;
        public TextView title;
        public LinearLayout images;
        public LinearLayout bottom;
        public View groupDividerLine;
        public TextView content;
        public TextView author;
        public TextView time;
        public TextView replyCount;
        public TextView topTopicTitle;//置顶帖子
        public LinearLayout oldTopicContainer;
        public LinearLayout newTopicContainer;
        
    }

    private static final int MAX_IMAGE_COUNT = 3;
    /**
     * Pixel sizes are computed once when the class loads, from dp values through DimenHelper.
     */
    private static int imageLinearSpace = DimenHelper.dp2Px(10);

    private static int imageLinearHeight = DimenHelper.dp2Px(160);

    public TopicListAdapter(Context ctx, List<Topic> topics) {
        // Defaults: group labels shown, top topics not split out.
        this(ctx, topics, true, false) ;
    }
    public TopicListAdapter(Context ctx, List<Topic> topics,boolean needGroup) {
        this(ctx, topics, needGroup, false) ;
    }
    public TopicListAdapter(Context ctx, List<Topic> topics,boolean needGroup,boolean cutTopTopic) {
        inflater = LayoutInflater.from(ctx);
        this.topics = topics;
        this.context = ctx;
        this.needGroup = needGroup;
        this.cutTopTopic = cutTopTopic;
    }

    public void setOnClickTopicItem(OnClickTopicItem onClickTopicItem){
        this.onClickTopicItem = onClickTopicItem;
    }

    public void setShowTopable(boolean showTopable){
        this.showTopable = showTopable;
    }

    public void addPosts(List<Topic> topics) {
        // Appends to the list given to the constructor, so that list must be non-null and
        // modifiable.
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return topics == null ? 0 : topics.size();
    }
    
    @Override
    public Topic getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        final Topic topic = topics.get(position);

        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_listview_topic_container, parentView, false);
            viewHolder = new ViewHolder();
            viewHolder.group = (TextView)convertView.findViewById(R.id.textview_item_group);
            viewHolder.title = (TextView)convertView.findViewById(R.id.textview_item_title);
            viewHolder.images = (LinearLayout)convertView.findViewById(R.id.imageview_area);//所有图片的容器
            viewHolder.bottom = (LinearLayout)convertView.findViewById(R.id.topic_list_item_bottom);
            viewHolder.groupDividerLine = convertView.findViewById(R.id.group_divider_line);
            viewHolder.content = (TextView)convertView.findViewById(R.id.textview_item_content);
            viewHolder.author = (TextView)convertView.findViewById(R.id.textview_item_author);
            viewHolder.time = (TextView)convertView.findViewById(R.id.textview_item_time);
            viewHolder.replyCount = (TextView)convertView.findViewById(R.id.textview_item_reply_count);
            viewHolder.topTopicTitle = (TextView)convertView.findViewById(R.id.textview_top_topic_title);
            viewHolder.oldTopicContainer = (LinearLayout)convertView.findViewById(R.id.old_topic_container);
            viewHolder.newTopicContainer = (LinearLayout)convertView.findViewById(R.id.new_topic_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        
        // Both containers are set on every bind because a recycled row may have shown the other
        // one.
        if(cutTopTopic && (topic.isGlobalTop() || topic.isTop())){
            TopicTitleUtils.fillTopicTitle(topic,viewHolder.topTopicTitle,showTopable);
            viewHolder.oldTopicContainer.setVisibility(View.GONE);
            viewHolder.newTopicContainer.setVisibility(View.VISIBLE);
        }else{
            TopicTitleUtils.fillTopicTitle(topic,viewHolder.title,showTopable);
            viewHolder.oldTopicContainer.setVisibility(View.VISIBLE);
            viewHolder.newTopicContainer.setVisibility(View.GONE);
        }
        
        fillImage(context,topic,viewHolder.images);

        if (TextUtils.isEmpty(topic.content)) {
            viewHolder.content.setVisibility(View.GONE);
            // Text is cleared as well as hidden, so a recycled row keeps none of the previous
            // topic's summary.
            viewHolder.content.setText(null);
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            // The summary is parsed as HTML before display.
            viewHolder.content.setText(Html.fromHtml(TopicHelper.getSummary(topic)));
        }
        
        // The group label and its divider line appear only when grouping is on and the topic has a
        // named group.
        if (needGroup && topic.group != null && topic.group.name != null) {
            viewHolder.group.setVisibility(View.VISIBLE);
            viewHolder.group.setText(topic.group.name);
            viewHolder.groupDividerLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.group.setText(null);
            viewHolder.group.setVisibility(View.GONE);
            viewHolder.groupDividerLine.setVisibility(View.GONE);
        }
        
        viewHolder.author.setText(FloorItemUtils.getAuthorName(topic.author,topic));
        viewHolder.time.setText(topic.lastestReplyTime);
        viewHolder.replyCount.setText(String.valueOf(topic.commentCount));
        
        
        // A new listener is set on each bind, so it always refers to the topic this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickTopicItem != null) {
                    onClickTopicItem.onClickTopicItem();
                }
                
                TopicActivity.open(context, topic.id);
            }
        });

        return convertView;
    }
    
    public static void fillImage(Context context,Topic topic,LinearLayout parent)
    {
        List<String> imgs = topic.imageList;
        
        boolean isWifi = Core.getInstance().systemInfoCenter.isInWifi();
        // The image strip is hidden when there are no images or the device is not on Wi-Fi.
        if (imgs == null || imgs.size() == 0||!isWifi) {
            parent.setVisibility(View.GONE);
       
        } else {
            //帖子有图片且处于WiFi下时显示图片容器
            parent.setVisibility(View.VISIBLE);
            // Old image views are removed first, since the container may come from a recycled row.
            parent.removeAllViews();

            int imgSize = imgs.size();
            // For example, a topic with 5 images shows only the first 3.
            if (imgSize > MAX_IMAGE_COUNT) {
                imgSize = MAX_IMAGE_COUNT;//确定图片显示的最大个数
            }

            for (int i = 0; i < imgSize; i++) {
                String str = imgs.get(i);
                ImageView imageview = new ImageView(context);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Zero width with weight 1 splits the width equally. Every image except the last
                // gets a right margin, so 3 images have 2 gaps of 10dp each.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, imageLinearHeight);
                params.weight = 1;
                if (i != imgSize - 1) {
                    params.rightMargin = imageLinearSpace;
                }

                parent.addView(imageview, params);

                // ImageLoader loads the image into the view given here.
                ImageLoader.getInstance().displayImage(str, imageview);
            }
        }
        
    }
}
