/*
 * Renders one row per group of a category: icon, name, member count and yesterday's and today's
 * topic counts, and opens GroupActivity on tap. It starts with an empty list, so getCount is 0
 * until setGroups supplies data; the caller must then call notifyDataSetChanged, as
 * GroupListFragment does. Row views are inflated once and reused through a ViewHolder stored as
 * the view's tag.
 */
package com.jalsania.projectA.qq.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.group.GroupActivity;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryGroupAdapter extends BaseAdapter {

    private List<GroupDetail> groups = null;
    private LayoutInflater inflater = null;
    private Context context = null;


    public CategoryGroupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        groups = new ArrayList<GroupDetail>();
    }

    /**
     * Stores the given list reference without copying it or notifying; new rows appear only after
     * notifyDataSetChanged.
     */
    public void setGroups(List<GroupDetail> groups) {
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupDetail getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GroupDetail group = groups.get(position);

        ViewHolder holder;
        // findViewById runs only for a freshly inflated row; recycled rows reuse the holder from
        // their tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_listview_more_qq_groups, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.imageview_icon);
            holder.name = (TextView)convertView.findViewById(R.id.textview_name);
            holder.memberCount = (TextView)convertView.findViewById(R.id.textview_member_count);
            holder.yesterdayTopicCount = (TextView)convertView.findViewById(R.id.textview_yesterday_topic_count);
            holder.todayTopicCount = (TextView)convertView.findViewById(R.id.textview_today_topic_count);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The small-image URL is loaded with memory and disk caching, and the default group icon
        // shows while loading, which also covers the previous group's icon on a recycled row.
        ImageLoader.getInstance().displayImage(
                ImageUtil.getSmallImageUrl(group.icon),
                holder.icon,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .showImageOnLoading(R.drawable.common_default_group_icon)
                        .build());
        holder.name.setText(group.name);
        // Built as "(" + memberName + ":" + memberNum + ")", so memberName "members" and memberNum
        // 120 give "(members:120)".
        holder.memberCount.setText("(" + group.memberName + ":" + group.memberNum + ")");
        holder.yesterdayTopicCount.setText("昨日话题: " + group.getYesterdayTopicTotalCount());
        holder.todayTopicCount.setText("今日话题: " + group.getTodayTopicTotalCount());

        // A fresh listener per bind captures this position's final group, so a recycled row never
        // opens a stale group.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterGroupActivity(view, group);
            }
        });

        return convertView;
    }

    private void enterGroupActivity(View view, GroupDetail group) {
        GroupActivity.open(context, group);
    }

    static class ViewHolder{
        public ImageView icon;
        public TextView name;
        public TextView memberCount;
        public TextView yesterdayTopicCount;
        public TextView todayTopicCount;
    }

}
