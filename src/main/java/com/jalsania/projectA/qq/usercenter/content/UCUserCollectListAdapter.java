/*
 * Binds each collected topic to a row and handles the row's actions. Rows are recycled through a
 * ViewHolder, so every bind resets the confirm bar, the confirm button and the update badge. The
 * cancel icon opens a confirm bar inside the row; confirming there or in the long-press dialog
 * calls cancelCollect. After the server confirms, cancelCollect removes the matching item from the
 * list shared with the fragment. A tap clears the unread mark on the server and opens the topic.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.UCUserCollect;
import com.jalsania.projectA.qq.data.helper.TopicHelper;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.topic.TopicListAdapter;
import com.jalsania.projectA.qq.topic.TopicTitleUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

import java.util.List;

public class UCUserCollectListAdapter extends BaseAdapter {
    /**
     * Holds a row's subviews, looked up once in getView and stored as the row's tag, so reused
     * rows skip findViewById.
     */
    static class ViewHolder {
        ImageView cancelBt;
        LinearLayout updateMsgWrapper;
        TextView updateNum;
        RelativeLayout cancelCollectWrapper;
        TextView cancelSure;
        TextView cancelCancel;
        TextView title;
        TextView group;
        TextView content;
        LinearLayout images;
        TextView author;
        TextView replyCout;
        TextView lastReplyTime;
    }

    private Context context;
    private LayoutInflater inflater;

    /**
     * This is the fragment's own list object, so changes made by either side show up after
     * notifyDataSetChanged.
     */
    private List<UCUserCollect> list = null;

    public UCUserCollectListAdapter(Context context, List<UCUserCollect> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // i must lie in 0..getCount()-1, because it goes straight to the list's get.
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when an item is removed.
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // topic is captured by the listeners below and is read without a null check, so every item
        // needs a topic.
        final UCUserCollect collect = list.get(position);
        final Topic topic = collect.topic;

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_center_collect_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.group = (TextView) convertView.findViewById(R.id.uc_item_group);
            viewHolder.cancelBt = (ImageView) convertView.findViewById(R.id.uc_item_cancel);
            viewHolder.updateMsgWrapper = (LinearLayout) convertView.findViewById(R.id.uc_item_update_msg);
            viewHolder.updateNum = (TextView) convertView.findViewById(R.id.uc_item_update_number);
            viewHolder.cancelCollectWrapper = (RelativeLayout) convertView.findViewById(R.id.uc_cancel_collect_op);//获取"确认取消?"布局
            viewHolder.cancelSure = (TextView) convertView.findViewById(R.id.uc_cancel_collect_surebt);
            viewHolder.cancelCancel = (TextView) convertView.findViewById(R.id.uc_cancel_collect_cancel);
            viewHolder.title = (TextView) convertView.findViewById(R.id.uc_item_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.uc_item_content);
            viewHolder.images = (LinearLayout) convertView.findViewById(R.id.imageview_area);
            viewHolder.author = (TextView) convertView.findViewById(R.id.textview_item_author);
            viewHolder.replyCout = (TextView) convertView.findViewById(R.id.textview_item_reply_count);
            viewHolder.lastReplyTime = (TextView) convertView.findViewById(R.id.textview_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        /**
         * 所属节目赋值
         */
        if (collect.topic.group != null) {
            // Set to null when the group is absent, so a recycled row does not keep the previous
            // topic's group.
            viewHolder.group.setText(collect.topic.group.name);
        } else {
            viewHolder.group.setText(null);
        }

		/*
         * 响应取消收藏事件
		 */
        viewHolder.cancelBt.setTag(viewHolder);
        // The holder is stored as the icon's tag, so the listener reaches this row's confirm bar
        // through the clicked view.
        viewHolder.cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder vh = (ViewHolder) view.getTag();
                vh.cancelCollectWrapper.setVisibility(View.VISIBLE);
            }
        });

		/**
         * 更新消息提示
		 */
        if (collect.haveNewUpdate) {
            viewHolder.updateMsgWrapper.setVisibility(View.VISIBLE);
            int count = collect.updateCount;
            // Counts of 100 or more show "99+"; for example, 100 shows "99+" and 99 shows "99".
            viewHolder.updateNum.setText(String.valueOf(count >= 100 ? "99+" : count));
        } else {
            viewHolder.updateMsgWrapper.setVisibility(View.GONE);//隐藏提示信息
        }

		/**
         *“确认取消？”项目
		 */
        viewHolder.cancelCollectWrapper.setVisibility(View.GONE);
        // Reset on every bind, because a recycled row may have had its confirm bar open or this
        // button disabled by an earlier cancel.
        viewHolder.cancelSure.setEnabled(true);
        final int pos = position;
        // Final copies for the anonymous listeners. The long-press dialog uses the same holder, so
        // it also disables this row's confirm button.
        final ViewHolder viewHolderForCancel = viewHolder;
        viewHolder.cancelSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelCollect(topic, viewHolderForCancel, pos);
            }
        });

        viewHolder.cancelCancel.setTag(viewHolder);
        viewHolder.cancelCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder vh = (ViewHolder) view.getTag();
                vh.cancelCollectWrapper.setVisibility(View.GONE);
            }
        });


        /**
         * 分别存放话题title,content,图片,作者,回复数,上次回复时间等
         */
        TopicTitleUtils.fillTopicTitle(topic, viewHolder.title, true);
        TopicListAdapter.fillImage(context, topic, viewHolder.images);//存放图片
        // Empty or null content hides the summary view instead of leaving a blank line.
        if (TextUtils.isEmpty(topic.content)) {
            viewHolder.content.setVisibility(View.GONE);
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(Html.fromHtml(TopicHelper.getSummary(topic)));//存放内容
        }
        /**author赋值使用自带的getUserNameFromHtml方法*/
        if (topic.author != null) {
            viewHolder.author.setText(topic.author.getUserNameFromHtml());
        }
        /**replycout赋值*/
        viewHolder.replyCout.setText(String.valueOf(topic.commentCount));
        /**last reply Time赋值*/
        viewHolder.lastReplyTime.setText(collect.lastestReplyTime);


        /***
         * 点击后取消未读提示,并转到话题详情
         */
        final LinearLayout updateMsgWrapper = viewHolder.updateMsgWrapper;
        // Marks the update as seen and opens the topic without waiting for the reply. The badge
        // hides only on success and is shown again on failure.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NetService.unUpdateCollect(null, topic.id, new NetHandler<NetBean>() {

                    @Override
                    public void onSuccess(NetResult netResult, NetBean netBean, Object o) {
                        updateMsgWrapper.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(NetResult netResult, Object o) {
                        updateMsgWrapper.setVisibility(View.VISIBLE);
                    }

                });
                TopicActivity.open(context, topic);
            }
        });


		/*
         * 长按取消收藏
		 */
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new UniversalConfirmDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelCollect(topic, viewHolderForCancel, pos);
                    }
                }).showDialog("确定取消该收藏话题?", "确定", "我再想想");
                // Returning true consumes the long press, so the row's click listener does not
                // also open the topic.
                return true;
            }
        });

        return convertView;

    }


    /**
     * 操作函数,取消收藏topic操作,移除list中的该操作
     */
    private void cancelCollect(final Topic topic, final ViewHolder viewHolder, final int position) {
        // Only a failure re-enables the button; on success the item is removed, and the next bind
        // of the recycled row re-enables it.
        viewHolder.cancelSure.setEnabled(false); //避免重复请求
        CustomProgressDialog.showDialog(context, context.getString(R.string.user_center_collect_canceling), true);
        NetService.cancelCollectTop(null, topic.id, new NetHandler<NetBean>() {

            /*
             * 取消收藏后提示同时移除Item
             */
            @Override
            public void onSuccess(NetResult netResult, NetBean netBean, Object o) {
                UniversalDialog.showDefailtDialog(context, context.getResources().getString(R.string.user_center_cancel_success));
                // Removes the item holding this topic, since the bound position may be stale.
                for (int i = 0; i < list.size(); i++) {
                    // Matches by reference to the Topic object captured at bind time, and removes
                    // the first item holding that same object.
                    if (list.get(i).topic == topic) {
                        list.remove(i);
                        break;
                    }
                }
                notifyDataSetChanged();//刷新列表
            }

            @Override
            public void onFailure(NetResult netResult, Object o) {
                viewHolder.cancelSure.setEnabled(true); //恢复按钮可用
                NetHelper.onFailure(context, netResult);
            }

            @Override
            public void onFinish(Object o) {
                super.onFinish(o);
                // Runs after either outcome and closes the progress dialog opened before the
                // request.
                CustomProgressDialog.dismissDialog();
            }
        });
    }
}
