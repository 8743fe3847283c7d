/*
 * Shows one panel of the message center as a pull-to-refresh list whose rows come from a parser
 * chosen by the subclass's panel type. onCreate picks the parser and the adapter, and onCreateView
 * wires the views and listeners, then starts a refresh. Each refresh asks the parser for messages
 * around the current first and last items and redraws through the adapter in the finish callback.
 * The fragment also listens for global remind counts to show a new-messages banner. It follows the
 * parent's tab indicator and serves as the parent's publisher for edit and delete actions while
 * its tab is current.
 */
package com.jalsania.projectA.qq.main.message;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.main.message.parser.AbstractPanelMessageParser;
import com.jalsania.projectA.qq.main.message.polling.NetMessageHandler;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心Fragment基类
 */
public abstract class AbstractMessageShowFragment extends BaseFragment implements Core.IMessageRemindCountChangeListener,
        XListView.IXListViewListener, MessagesCategoryFragment.MessageListFragmentPublisher,
        DataStatePromptView.IDataStateListener, ViewPager.OnPageChangeListener {
    /**
     * Set only when the parent fragment is a MessagesCategoryFragment; otherwise it stays null,
     * which the null checks in notifyMessageChange and onMessageRemindCountChange allow for.
     */
    MessagesCategoryFragment parentFragment;
    /**
     * Obtained by panel type in onCreate; it may be null when no parser is set up for that type,
     * which onResume handles by going to the home screen.
     */
    protected AbstractPanelMessageParser messageParser;

    /**
     * 用于控制整个消息列表的数据源
     */
    protected List<GroupMessage> messages;

    /**
     * 消息列表数据适配器
     */
    protected DefaultMessageListAdapter messageListAdapter = null;

    /**
     * 消息显示列表控件
     */
    private XListView messageListView = null;

    /**
     * 有新消息的本地通知控件
     */
    private TextView hasNewsView;
    private DataStatePromptView dataStatePromptView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a list that was set before onCreate, so the loops in onStop and setListEditable
        // have a list to walk from the start.
        if (messages == null) {
            messages = new ArrayList<GroupMessage>();
        }
        int panelType = getPanelType();
        // The cast assumes the factory returns an AbstractPanelMessageParser for this panel type.
        messageParser = (AbstractPanelMessageParser) Core.getInstance().messageCenter.getMessageLoadFactory()
                .getMessageParser(panelType);
        // The adapter is built here, before any view exists; it is attached to the list only in
        // onActivityCreated.
        messageListAdapter = getMessageListAdapter(messageParser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_news, container, false);
        dataStatePromptView = (DataStatePromptView) view.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);
        // The banner and the list must be looked up before the global listener can update the
        // banner and before the refresh at the end runs on the list.
        initHasNewsView(view);
        initMessageXListView(view);
        addGrobalListener();
        addIndicatorListener();
        // Starts a refresh as soon as the view is built, so each view creation reloads the panel.
        refreshMessageNewsFragment();
        return view;
    }

    /**
     * 添加滑块监听器
     */
    private void addIndicatorListener() {
        // Only a MessagesCategoryFragment parent gets this fragment added to its indicator
        // listener list; under any other parent, parentFragment stays null.
        if (getParentFragment() instanceof MessagesCategoryFragment) {
            parentFragment = (MessagesCategoryFragment) getParentFragment();
            parentFragment.getIndicatorListenerList().add(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // On any page selection the fragment re-checks whether its own tab is current, and it
        // turns off delete mode in the parent.
        notifyMessageChange();
        parentFragment.setMessageDeleteEnable(false);
    }

    private void notifyMessageChange() {
        // Only the fragment whose panel type is the current tab tells the parser it entered the
        // panel and becomes the parent's publisher, so edit and delete actions reach the visible
        // list.
        if (parentFragment != null && parentFragment.isCurrentIndicatorTab(getPanelType())) {
            messageParser.enterPanel();
            parentFragment.setPublisher(this);
        }
    }

    private void initMessageXListView(View view) {
        messageListView = (XListView) view.findViewById(R.id.listview_message_news_x_list_view);
        // canLoadMore returns false here, so load-more stays off unless a subclass overrides it.
        messageListView.setPullLoadEnable(canLoadMore());
        messageListView.setXListViewListener(this);
    }

    private void initHasNewsView(View view) {
        hasNewsView = (TextView) view.findViewById(R.id.message_has_news_view);
        // Hidden until onMessageRemindCountChange reports new messages; tapping it runs a refresh,
        // and onRefresh hides it again.
        hasNewsView.setVisibility(View.GONE);
        hasNewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMessageNewsFragment();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so later count changes no longer reach a
        // destroyed view.
        removeGrobalListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 注册全局消息监听器
     */
    private void addGrobalListener() {
        Core.getInstance().addMessageRemindCountChangeListener(this);
    }

    /**
     * 注销全局消息监听器
     */
    private void removeGrobalListener() {
        Core.getInstance().removeMessageRemindCountChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageListView.setAdapter(messageListAdapter);
    }

    /**
     * 刷新消息列表
     */
    private void refreshMessageNewsFragment() {
        messageListView.performRefresh();
    }

    private void showMessages() {
        // Skips all drawing when the fragment is no longer attached, as can happen when a refresh
        // finishes late.
        if (getActivity() != null) {
            // A null or empty list switches the prompt to its empty state; in either case the
            // adapter then copies the current list and redraws.
            if (messages == null || messages.size() == 0) {
                dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
            } else {
                dataStatePromptView.setState(DataStatePromptView.STATE_OK);
            }
            messageListAdapter.refresh(messages);
        }
    }

    /************************************************************************************************
     * 异步加载部分 面板消息处理
     ************************************************************************************************/

    @Override
    public void onResume() {
        super.onResume();
        // Without a parser for this panel the fragment cannot load, so it logs and opens the home
        // screen instead.
        if (messageParser == null) {
            Log.e("Message", this.getClass().getSimpleName() + "没有配置消息处理器，跳转到首页。");
            startActivity(HomeActivity.getIntent(getActivity()));
            return;
        }
        // The on-top flag is true only between onResume and onPause, and it gates the new-message
        // banner.
        messageParser.setMessagePanelInTop(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (messageParser != null) {
            messageParser.setMessagePanelInTop(false);
        }
    }

    /**
     * 新消息到来处理函数
     */
    @Override
    public void onMessageRemindCountChange(int count, int type) {
        // 如果当前的消息类型等于指定的消息类型
        if (type == getPanelType() && messageParser.isMessagePanelInTop() && count > 0) {
            // The banner appears only for this panel's type, while the panel is on top, and for a
            // positive count.
            String tip = this.getHasNewsTipFormat();
            // The subclass format carries a {NUMBER} placeholder; with the format "{NUMBER} new"
            // and a count of 3, the banner reads "3 new".
            tip = tip.replace("{NUMBER}", String.valueOf(count));
            hasNewsView.setText(tip);
            hasNewsView.setVisibility(View.VISIBLE);

            int messageType = getPanelType();
            if (parentFragment != null) {
                // The tab's red dot is shown only when this panel's tab is not the current one,
                // and it is hidden when the tab is current.
                parentFragment.setPageTabRedDotVisible(parentFragment.getTypeIndex(messageType),
                        !parentFragment.isCurrentIndicatorTab(messageType));
            }
        }
    }

    private void refreshMessage() {
        GroupMessage first = null;
        GroupMessage last = null;
        // With an empty list both bounds stay null; with one message, first and last are the same
        // object.
        if (messages != null && !messages.isEmpty()) {
            first = messages.get(0);
            last = messages.get(messages.size() - 1);
        }
        messageParser.refresh(first, last, new NetMessageHandler<GroupMessage>() {
            @Override
            public void onSuccess(NetResult result, List<GroupMessage> messages, Object tag) {
                // Replaces the field with the returned list instead of merging, so after success
                // the panel shows exactly what the parser returned.
                AbstractMessageShowFragment.this.messages = messages;
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                // On failure the old list is kept, and it is still redrawn by the finish callback.
                Log.e("", messageParser.getClass().getSimpleName() + "refresh失败，result: " + result
                        + ", tag: " + tag);
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                // Stops the pull-to-refresh indicator before redrawing, after either outcome.
                resetMessageCenter();
                showMessages();
            }
        });
    }

    /**
     * 刷新完毕之后消息中心回复原状
     */
    private void resetMessageCenter() {
        messageListView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Hides the banner, then re-checks whether this tab is current before loading.
        hasNewsView.setVisibility(View.GONE);
        notifyMessageChange();
        refreshMessage();
    }

    @Override
    public void onLoadMore() {
    }

    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen drops every selection and edit mark, so the list comes back in normal
        // mode.
        for (GroupMessage message : messages) {
            message.isSelected = false;
            message.isEditing = false;
        }
    }

    /*******************************************************************
     * MessageListFragmentPublisher 接口实现
     ********************************************************************/
    /**
     * 设置所有列表为可编辑状态
     * 
     * @param enable 是否可编辑
     */
    @Override
    public void setListEditable(boolean enable) {
        // Selections are cleared both when entering and when leaving edit mode, so either switch
        // starts with nothing selected.
        for (GroupMessage message : messages) {
            message.isSelected = false;
            message.isEditing = enable;
        }
        showMessages();
    }

    @Override
    public void deleteSelectedMessage() {
        // The adapter removes the selected rows from its own list and copies the result back into
        // this fragment's list.
        messageListAdapter.deleteSelectedMessage(this.messages);
    }

    @Override
    public void refreshMessageList() {
        showMessages();
    }

    @Override
    public List<GroupMessage> getMessageList() {
        return messages;
    }

    @Override
    public void onReloadDate() {
        // A reload from the data-state prompt takes the same path as pull-to-refresh.
        onRefresh();
    }

    /*************************************************************************
     * 由子类实现的部分
     **************************************************************************/
    /**
     * 获取消息列表adapter
     */
    public abstract DefaultMessageListAdapter getMessageListAdapter(AbstractPanelMessageParser messageParser);

    /**
     * 获取消息面板类型
     */
    public abstract int getPanelType();

    /**
     * 当没有消息时候在面板上的提示信息
     */
    protected abstract String getEmptyTip();

    /**
     * 当有新消息到来时候的提示信息格式
     */
    public abstract String getHasNewsTipFormat();

}
