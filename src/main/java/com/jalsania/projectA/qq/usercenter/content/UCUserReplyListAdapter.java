/*
 * Binds UCUserReply items to rows. Each row shows the topic title, a coloured "<prefix>的回复: "
 * header above the reply content, the group name and the reply time. The list is the caller's own
 * list held by reference, so the owner changes it and calls notifyDataSetChanged. A new prefix
 * from setPrefix applies from the next bind. Clicking a row opens MessageDetailActivity with a
 * GroupMessage built in one of two ways, depending on whether the reply has a floor.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.UCUserReply;
import com.jalsania.projectA.qq.main.message.MessageDetailActivity;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;

import java.util.ArrayList;
import java.util.List;

public class UCUserReplyListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    //评论列表
    private List<UCUserReply> list = null;

    /**
     * Word placed in front of "的回复" in every row header. Changed only through the constructor or
     * setPrefix.
     */
    private String prefix = "我";

    /** @param list UCUserReply为List<>泛型 */

    public UCUserReplyListAdapter(Context context, List<UCUserReply> list, String prefix) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.prefix = prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem likewise returns null in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : (UCUserReply) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list is cleared or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Binding reads topic, topic.group and comment without null checks, so each item must have
        // them set.
        final UCUserReply ucUserReply = list.get(position);
        // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_center_reply_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.user_center_topic_title);
            holder.context = (HtmlTextView) convertView.findViewById(R.id.user_center_reply_content);
            holder.qq = (TextView) convertView.findViewById(R.id.user_center_reply_qq);
            holder.date = (TextView) convertView.findViewById(R.id.user_center_reply_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(Html.fromHtml(ucUserReply.topic.title));

        // Example: prefix "我" gives "我的回复", and the blue span covers its 4 characters. Because the
        // span is INCLUSIVE_EXCLUSIVE, the ": " appended at the end stays uncoloured.
        String userName = prefix + "的回复";

        SpannableStringBuilder builder = new SpannableStringBuilder(userName);
        // The blue colour resource is read as a string and parsed with Color.parseColor.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.color.blue)));
        builder.setSpan(colorSpan, 0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(": ");

        // A new header view is built on every bind and handed to setHeadView, so a recycled row
        // never keeps an old header.
        LinearLayout replyHeaderView = new LinearLayout(context);
        replyHeaderView.setOrientation(LinearLayout.HORIZONTAL);
        TextView userNameTextView = new TextView(context);
        userNameTextView.setText(builder);
        replyHeaderView.addView(userNameTextView);
        holder.context.setHeadView(replyHeaderView);
        holder.context.setText(ucUserReply.comment.content);

        holder.qq.setText(ucUserReply.topic.group.name);
        holder.date.setText(ucUserReply.replyTime);

        final Topic topic = ucUserReply.topic;
        final Floor floor = ucUserReply.floor;
        final Comment replyedComment = ucUserReply.comment;
        // floor可能有数据，也可能没有，跳转时分别处理
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a floor, a Floor is built from the replied comment: same id, content and
                // time, with ucUserReply.author as its author.
                if (floor == null) {

                    // 没有楼层时，用被回复的评论构造楼层
                    GroupMessage groupMessage = new GroupMessage();
                    groupMessage.group = ucUserReply.topic.group;
                    groupMessage.user = replyedComment.author;
                    groupMessage.topic = topic;
                    Floor floor2 = new Floor();
                    floor2.author = ucUserReply.author;
                    floor2.id = replyedComment.id;
                    floor2.content = replyedComment.content;
                    floor2.publicTime = replyedComment.commentTime;
                    groupMessage.floor = floor2;

                    MessageDetailActivity.open(context, 20, -1, groupMessage, true);

                } else {

                    GroupMessage groupMessage = new GroupMessage();
                    groupMessage.topic = topic;
                    groupMessage.group = ucUserReply.topic.group;
                    groupMessage.user = ucUserReply.author;
                    List<Comment> comments = new ArrayList<Comment>();
                    comments.add(replyedComment);
                    // This changes the item's own Floor in place, and its comments stay as this
                    // one-element list afterwards.
                    floor.comments = comments;// 楼层只带上这一条评论
                    groupMessage.floor = floor;

                    MessageDetailActivity.open(context, 21, -1, groupMessage, true);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag.
     */
    static class ViewHolder {
        public TextView title;
        public HtmlTextView context;
        public TextView qq;
        public TextView date;
    }
}
