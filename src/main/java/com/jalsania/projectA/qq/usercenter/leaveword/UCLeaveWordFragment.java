/*
 * Leave-word board for the user given by the "user_id" extra, filled from paged
 * NetService.queryLeaveWord calls into a UCLeaveWordAdapter. onMyCreate builds the list and
 * adapter before any view exists. onMyCreateView then attaches the adapter and starts the first
 * refresh. getData shares offset with the base class's refresh and load-more, discards stale
 * answers, and on a first load passes the board's topic id to the input bar.
 */
package com.jalsania.projectA.qq.usercenter.leaveword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.Floors;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class UCLeaveWordFragment extends UCLeaveWordBaseFragment implements View.OnClickListener,
        XListView.IXListViewListener, AbstractInputbarFragment.IInputbarListener, DataStatePromptView.IDataStateListener {

    UCLeaveWordAdapter adapter;
    List<Floor> list;
    private DataStatePromptView dataStatePromptView;

    /**
     * Step added to the cursor after each successful page. limit starts equal to it, but later
     * takes the server's value.
     */
    private final int DEFAULT_OFFSET = 10;
    private int limit = DEFAULT_OFFSET;

    int userId = 0;

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        if (list == null) {
            list = new ArrayList<Floor>();
        }
        adapter = new UCLeaveWordAdapter(context, list);

        userId = getActivity().getIntent().getIntExtra("user_id", 0);
        // A missing or non-positive id shows a short toast and finishes the host activity.
        if (userId <= 0) {
            Toast.makeText(context, "\u9047\u5230\u4e0d\u53ef\u6297\u62d2\u7684\u56e0\u7d20\uff0c\u6682\u65f6\u5173\u95ed", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs inside the base onCreateView before xListView is bound, so only the prompt view is
        // wired here.
        View rootView = inflater.inflate(R.layout.fragment_uc_leave_word, container, false);
        dataStatePromptView = (DataStatePromptView) rootView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);
        return rootView;
    }

    @Override
    public void onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        xListView.setAdapter(adapter);
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        onRefresh();
    }

    private int totalCount = 0;

    @Override
    public void getData(final boolean isFirstInitialize) {
        final int currentOffset = offset;
        NetService.queryLeaveWord(this, userId, offset, limit, new NetHandler<Floors>() {

            @Override
            public void onSuccess(NetResult result, Floors floors, Object tag) {
                // Answers that arrive after the fragment is detached from its activity are
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                // True when a refresh or another answer moved offset after this request was sent,
                // which makes this page stale.
                if (currentOffset - offset != 0) {
                    return;
                }
                boolean isValid = floors.list != null && floors.list.size() > 0;
                if (floors.pager != null) {
                    totalCount = floors.pager.totalCount;
                    offset = floors.pager.offset;
                    limit = floors.pager.limit;
                }

                if (isFirstInitialize) {
                    // Each first-load answer gives its topic id to the input bar, then resets
                    // hasMore and clears the old rows before the new page is added.
                    inputBarFragment.setTopicId(floors.topic.id);
                    xListView.setHasMore(true);
                    list.clear();
                    adapter.notifyDataSetChanged();
                }

                if (isValid) {
                    list.addAll(floors.list);
                    adapter.notifyDataSetChanged();
                } else {
                    xListView.setHasMore(false);
                }
                // Moves from the server's offset by DEFAULT_OFFSET and clamps to the total: offset
                // 10 with total 15 gives 20, clamped to 15.
                offset += DEFAULT_OFFSET;
                if (offset > totalCount) {
                    offset = totalCount;
                }

                if ((list == null) || (list.size() == 0)) {
                    dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                } else {
                    dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                }

            }

            @Override
            public void onFailure(NetResult result, Object errorMsg) {
                // A refresh that fails before any other request moved offset sets it to the number
                // of rows still listed, so load-more continues after them.
                if (isFirstInitialize && currentOffset == offset) {
                    offset = list.size();
                }
                // With nothing listed, the prompt view receives the error. Otherwise the error is
                // only reported against the activity.
                if ((list == null) || (list.size() == 0)) {
                    NetHelper.onFailure(context, result, dataStatePromptView);
                } else {
                    NetHelper.onFailure(getActivity(), result);
                }
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                // Both pull indicators stop after success or failure.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onReloadDate() {
        onRefresh();
    }

}
