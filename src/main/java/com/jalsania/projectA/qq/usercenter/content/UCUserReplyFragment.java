/*
 * Loads one user's replies into a paged list with pull-to-refresh and load-more. onCreate resolves
 * userId from the intent, where a negative value means the logged-in user, and decides isMe. It
 * also builds a UCUserReplyListAdapter over the shared replyList. onCreateView wires the XListView
 * and the prompt view, and onActivityCreated starts the first load. loadData fetches one page at
 * offset/limit through NetService.getUserReplys. Its callbacks update the paging fields,
 * replyList, and the prefix that appears in the title and in the adapter's rows.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UCUserReply;
import com.jalsania.projectA.qq.data.entity.UCUserReplys;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回复
 */
public class UCUserReplyFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, DataStatePromptView.IDataStateListener {

    private Context context;

    private View rootView;

    private UCUserReplyListAdapter ucAdapter;
    private XListView xListView;
    private DataStatePromptView dataStatePromptView;

    private List<UCUserReply> replyList = null;

    private int userId = 0;// 要去用户列表的id，来自intent，可能是别人，也可能是当前用户．
    private int offset = 0;
    private int limit = 10;
    /**
     * Total reply count reported by the server. A value of 0 or less sends the list to the empty
     * state.
     */
    private int totalCout = 0;

    /**
     * True only when a user is logged in and userId matches that user. It stays false when nobody
     * is logged in.
     */
    private boolean isMe = false;
    /**
     * For other users, the first loaded page replaces this with the target user's gender text,
     * which then goes to the title and the adapter.
     */
    private String prefix = "我";// 是我还是TA．

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (replyList == null) {
            replyList = new ArrayList<UCUserReply>();
        }
        context = getActivity();

        userId = getActivity().getIntent().getIntExtra("userId", 0);
        User user = Core.getInstance().getUser_2();
        if (user != null) {
            // A negative id means the logged-in user. For example, -1 with a logged-in id of 42
            // becomes 42, and isMe is true. A missing extra (0) is left as it is.
            if (userId < 0) {
                userId = user.id;
            }

            isMe = userId == user.id;
        }

        // Rejects a missing extra, and also a negative id when nobody is logged in.
        if (userId <= 0) {
            throw new IllegalArgumentException("userId should not be null");
        }

        // 内容列表的adapter
        ucAdapter = new UCUserReplyListAdapter(context, replyList, prefix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.user_center_reply_fragment, container, false);

        //数据状态提示view
        dataStatePromptView = (DataStatePromptView) rootView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);

        // Only your own replies get a title here. For other users the title waits for the first
        // reply, once the gender text is known.
        if (isMe) {
            ((ActionBarActivity) getActivity()).setTitle(prefix + "的回复");
        }
        //构建回复列表
        xListView = (XListView) rootView.findViewById(R.id.user_center_reply_item_list);
        xListView.setPullRefreshEnable(true);// 下拉刷新
        xListView.setPullLoadEnable(true);// 上拉加载
        xListView.setXListViewListener(this);
        xListView.setAdapter(ucAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //刷新数据
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        onRefresh();
    }

    private void loadData(final boolean isFirstLoad) {
        // Snapshot of the request's offset. The callbacks drop the reply if offset moved
        // meanwhile, for example after a refresh.
        final int currentOffset = offset;

        //请求需要显示的评论
        NetService.getUserReplys(this, userId, offset, limit, new NetHandler<UCUserReplys>() {

            @Override
            public void onSuccess(NetResult result, UCUserReplys ucReplys, Object tag) {
                if (currentOffset == offset) {
                    if (ucReplys == null) {
                        // A null body leaves the paging fields untouched and just shows either the
                        // rows already loaded or the empty state.
                        dataStatePromptView.setState(replyList.size() > 0 ? DataStatePromptView.STATE_OK : DataStatePromptView.STATE_EMPTY);
                        return;
                    }
                    offset = ucReplys.offset;
                    limit = ucReplys.limit;
                    totalCout = ucReplys.totalCount;

                    // On a first load the old rows are cleared, the adapter is notified, and the
                    // list is scrolled back to the top before new rows arrive.
                    if (isFirstLoad) {
                        replyList.clear();
                        ucAdapter.notifyDataSetChanged();
                        xListView.setSelection(0);
                    }

                    if (ucReplys != null && isFirstLoad) {
                        if (!isMe) {
                            // The prefix is refreshed only on first loads and only for other
                            // users. It is then pushed to both the title and the adapter.
                            prefix = ucReplys.targetUser.getUserGender();// 根据不同的性别，设置使用的prefix文字．
                            ((ActionBarActivity) getActivity()).setTitle(prefix + "的回复");
                            ucAdapter.setPrefix(prefix);
                        }
                    }

                    if (totalCout <= 0) {
                        // allCount above 0 chooses the "in three months" empty text instead of the
                        // plain empty text. For other users the gender text is placed in front.
                        boolean isAllCountEmpty = ucReplys.allCount > 0 ? false : true;
                        String emptyString = getResources().getString(isAllCountEmpty ? R.string.empty_user_reply : R.string.empty_user_reply_in_three_month);
                        if (!isMe) {
                            emptyString = ucReplys.targetUser.getUserGender() + emptyString;
                        }
                        dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                    } else {
                        if (ucReplys != null && ucReplys.list.size() > 0) {

                            // Each reply gets targetUser as its author. The adapter's row click
                            // reads that author when building the message to open.
                            for (UCUserReply ucUserReply : ucReplys.list) {
                                ucUserReply.author = ucReplys.targetUser;
                            }

                            replyList.addAll(ucReplys.list);

                            ucAdapter.notifyDataSetChanged();

                            xListView.setHasMore(true);
                        } else {
                            xListView.setHasMore(false);
                        }

                        // Worked example with limit 10 and totalCout 23: offset moves 0 → 10 → 20,
                        // then 30 is capped to 23.
                        offset += limit;
                        if (offset > totalCout) {
                            offset = totalCout;
                        }

                        if (replyList == null || replyList.size() <= 0) {
                            dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                        } else {
                            dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                        }
                    }
                }
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                // When a refresh fails and no newer request has started, offset is set to the
                // number of rows kept, so load-more continues after them.
                if (isFirstLoad && currentOffset == offset) {
                    offset = replyList.size();
                }
                if (replyList != null && replyList.size() > 0) {
                    NetHelper.onFailure(getActivity(), result);
                } else {
                    NetHelper.onFailure(getActivity(), result, dataStatePromptView);
                }
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        offset = 0;
        // A refresh also puts limit back to 10, undoing any limit the server sent earlier.
        limit = 10;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onReloadDate() {
        onRefresh();
    }

}
