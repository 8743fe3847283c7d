/*
 * Picks the row builder for each message in a list by the message's integer type and delegates
 * view creation to it. A static initializer fills a SparseArray that maps type codes to builder
 * instances once per class load, and several codes share one builder. Any type without an entry
 * goes to a single DefaultMessageViewBuilder. getView is the only entry point and forwards the
 * adapter, inflater, list, position and recycled view unchanged, so building and reuse of the row
 * are left to the chosen builder.
 */
package com.jalsania.projectA.qq.main.message;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.builder.CoverFlowerViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.DefaultMessageViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.DispassMessageViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.FansMessageViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.GroupSendMessageViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.IMessageViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.IndexRecommendViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.LeaveWordViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.NewsMessageViewBuilder;
import com.jalsania.projectA.qq.main.message.builder.UrlMessageViewBuilder;

import java.util.List;

public class MessageViewFactory {

    /**
     * Fallback for unmapped types; one instance serves every row that uses it.
     */
    private static IMessageViewBuilder defaultMessageViewBuilder = new DefaultMessageViewBuilder();
    private static SparseArray<IMessageViewBuilder> messageViewSparseArray = null;

    static {
        IMessageViewBuilder newsMessageViewBuilder = new NewsMessageViewBuilder();
        IMessageViewBuilder fansMessageViewBuilder = new FansMessageViewBuilder();
        IMessageViewBuilder dispassMessageViewBuilder = new DispassMessageViewBuilder();
        IMessageViewBuilder urlMessageViewBuilder = new UrlMessageViewBuilder();
        IMessageViewBuilder groupSendMessageViewBuilder = new GroupSendMessageViewBuilder();
        IMessageViewBuilder leaveWordViewBuilder = new LeaveWordViewBuilder();
        IMessageViewBuilder coverFlowerViewBuilder = new CoverFlowerViewBuilder();
        IMessageViewBuilder indexRecommendViewBuilder = new IndexRecommendViewBuilder();

        // Fourteen type codes map onto the eight builders created above. Each builder is created
        // once and shared by all of its codes.
        messageViewSparseArray = new SparseArray<IMessageViewBuilder>();

        /**
         *@desc: 新消息
         */
        messageViewSparseArray.put(21,newsMessageViewBuilder);
        // Types 20, 21 and 51 all resolve to the same news builder instance.
        messageViewSparseArray.put(20,newsMessageViewBuilder);
        messageViewSparseArray.put(51,newsMessageViewBuilder);

        /**
         *@desc: 通过不通过消息
         */
        messageViewSparseArray.put(32,dispassMessageViewBuilder);
        // Codes 32, 33, 34, 39 and 41 share the one dispass builder.
        messageViewSparseArray.put(33,dispassMessageViewBuilder);
        messageViewSparseArray.put(34,dispassMessageViewBuilder);
        messageViewSparseArray.put(39,dispassMessageViewBuilder);
        messageViewSparseArray.put(41,dispassMessageViewBuilder);

        /**
         * @desc 群发消息
         */
        messageViewSparseArray.put(-3,groupSendMessageViewBuilder);

        /**
         * @desc 网页地址
         */
        messageViewSparseArray.put(1100,urlMessageViewBuilder);
        /**
         * @desc 关注
         */
        messageViewSparseArray.put(31,fansMessageViewBuilder);
        /**
         * @desc 封面推荐
         */
        messageViewSparseArray.put(90,coverFlowerViewBuilder);
        /**
         * @desc 首页推荐
         */
        messageViewSparseArray.put(91,indexRecommendViewBuilder);
        /**
         * @desc 客栈留言
         */
        messageViewSparseArray.put(62,leaveWordViewBuilder);
    }

    public static View getView(DefaultMessageListAdapter messageListAdapter,
                               LayoutInflater inflater,
                               Activity context,
                               List<GroupMessage> messageList,
                               int position,
                               View convertView,
                               ViewGroup parentView) {
        // position must be a valid index into messageList; otherwise get throws before any builder
        // is chosen.
        GroupMessage messageData = messageList.get(position);
        int type = messageData.type;
        // SparseArray.get returns null for a missing key, so a message of type 99, for example,
        // finds no entry and uses the default builder.
        IMessageViewBuilder messageViewBuilder = messageViewSparseArray.get(type);
        if (messageViewBuilder == null) {
            messageViewBuilder = defaultMessageViewBuilder;
        }
        // The chosen builder returns the row view, and the adapter's arguments reach it unchanged.
        return messageViewBuilder.build(messageListAdapter, inflater, context, messageList,
                position, convertView, parentView);
    }
}
