/*
 * Adapts a list of GroupMessage rows for a list view, handing row views to MessageViewFactory and
 * deletions to the panel's parser. refresh replaces the adapter's rows with a copy of the given
 * list. Both delete paths remove rows locally and delete them through the parser. Once the list is
 * empty, they report a zero remind count for the panel.
 */
package com.jalsania.projectA.qq.main.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.parser.AbstractPanelMessageParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表adapter
 */
public class DefaultMessageListAdapter extends BaseAdapter {

    /**
     * 消息列表
     */
    private List<GroupMessage> messageList = null;

    /**
     * viewinflater
     */
    private LayoutInflater inflater;
    /**
     * 执行inflate的上下文
     */
    private Activity context;
    // 消息的解析器
    private AbstractPanelMessageParser messageParser;
    // 消息的类型
    private int messagePanelType;

    /**
     * 普通消息列表适配器的构造函数
     * 
     * @param context 执行上下文
     * @param list 消息列表数据
     * @param messageParser 消息解析器
     * @param messagePanelType 消息面板类型
     */
    public DefaultMessageListAdapter(Activity context, List<GroupMessage> list, AbstractPanelMessageParser messageParser,
            int messagePanelType) {
        // The given list is kept by reference, and refresh later clears and refills this same
        // list.
        this.messageList = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messageParser = messageParser;
        this.messagePanelType = messagePanelType;
    }

    /**
     * 刷新列表数据
     * 
     * @param messages 要刷新的数据集
     */
    public void refresh(List<GroupMessage> messages) {
        // Creates a list on first use when the constructor got null; otherwise it clears in place,
        // which also empties any list the caller shares with this adapter.
        if (this.messageList == null) {
            this.messageList = new ArrayList<GroupMessage>();
        } else {
            this.messageList.clear();
        }
        // A null argument leaves the list empty instead of keeping the old rows.
        if (messages != null)
            this.messageList.addAll(messages);
        this.notifyDataSetChanged();
    }

    /**
     * 以消息类型作为ViewType
     */
    @Override
    public int getItemViewType(int position) {
        GroupMessage message = messageList.get(position);
        // The message's type field is returned unchanged as the view type used for row recycling.
        int type = message.type;
        return type;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public GroupMessage getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id shifts when rows before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes itself, the inflater, the list and the position so the factory can build or reuse
        // the row.
        return MessageViewFactory.getView(this, inflater, context, messageList, position, convertView, parent);
    }

    /**
     * 获取消息列表
     */
    public List<GroupMessage> getMessageList() {
        return messageList;
    }

    ////////////////////////////////////////////////////////////////
    // HOLDER CALLBACK 列表ITEM数据操作接口
    ////////////////////////////////////////////////////////////////
    /**
     * 消息列表中的点击删除回调方法
     * 
     * @param message
     * @param position
     */
    public void messageClickCallback(GroupMessage message, int position) { // 删除消息，实时刷新界面
        // Removes the clicked message, since the bound position may be stale, and redraws before
        // deleting it through the parser. When the list becomes empty, the remind count for this
        // panel is set to 0, which clears its red dot.
        messageList.remove(message);
        notifyDataSetChanged();
        messageParser.deleteData(message);
        if (messageList == null || messageList.size() == 0) {// 删除后当前列表为空，清空提示红点
            Core.getInstance().notifyMessageRemindCountChange(0, messagePanelType);
        }
    }

    /**
     * 删除所有选中的消息
     */
    public void deleteSelectedMessage(List<GroupMessage> listMessage) {
        if (messageList != null) {
            // Selected rows are collected first and removed afterwards, because removing inside
            // the for-each loop would throw ConcurrentModificationException.
            List<GroupMessage> tempList = new ArrayList<GroupMessage>();
            for (GroupMessage message : messageList) {
                if (message.isSelected) {
                    tempList.add(message);
                }
            }
            messageList.removeAll(tempList);
            // The whole batch goes to the parser in one call, and an empty batch is still passed
            // when nothing is selected.
            messageParser.deleteDataByBatch(tempList); // 数据库中删除
            if (messageList == null || messageList.size() == 0) {
                Core.getInstance().notifyMessageRemindCountChange(0, messagePanelType);
            }
            // The caller's list is overwritten with the adapter's remaining rows; for example,
            // five rows with two selected leave three rows in both lists.
            listMessage.clear();
            listMessage.addAll(messageList);
            notifyDataSetChanged();
        }
    }
}
