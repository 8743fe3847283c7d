/*
 * Shows topic search results with pull-to-refresh and load-more paging. The keyword and search
 * type come from the fragment arguments, read each time the view state is restored: an empty
 * keyword shows the tip, otherwise a refresh is triggered. onRefresh resets the list and paging
 * and calls loadData(true), while onLoadMore calls loadData(false). loadData's callback updates
 * the shared offset, limit and totalCout, appends results and stops both list indicators.
 */
package com.jalsania.projectA.qq.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.Topics;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.stat.StatUtils;
import com.jalsania.projectA.qq.topic.OnClickTopicItem;
import com.jalsania.projectA.qq.topic.TopicListAdapter;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchFragment extends BaseFragment implements XListView.IXListViewListener {

    protected List<Topic> topics;
    protected TopicListAdapter topicListAdapter;
    protected String searchWord;
    //搜索类型
    protected int searchType;
    protected XListView xListView;
    protected View tip;

    public static String BUNDLER_SEARCH_KEY = "search";
    public static String BUNDLER_SEARCH_TYPE = "search_type";

    private DataStatePromptView dataStatePromptView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity owns the search box, so this page adds no menu items.
        setHasOptionsMenu(false);
        topics = new ArrayList<>();
        // topics is handed to the adapter here, and changes to it are followed by
        // notifyDataSetChanged so the list redraws.
        topicListAdapter = new TopicListAdapter(getActivity(), topics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_topic_abs_fragment, container, false);
        tip = root.findViewById(R.id.tip);
        dataStatePromptView =(DataStatePromptView) root.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setEmptyPrompt("找不到你想搜索的内容哦！换个关键词吧！");

        xListView = (XListView) root.findViewById(R.id.list);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(topicListAdapter);

        topicListAdapter.setOnClickTopicItem(new OnClickTopicItem() {
            @Override
            public void onClickTopicItem() {
                StatUtils.onEvent("searchTopicItem","点击搜索页面的话题");
            }
        });

        return root;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments are read after onCreateView, so tip and xListView already exist when the
        // branch below uses them.
        searchWord = bundle.getString(BUNDLER_SEARCH_KEY);
        searchType = bundle.getInt(BUNDLER_SEARCH_TYPE);
        // An empty or null keyword clears any old results and shows the tip instead of querying.
        if (!TextUtils.isEmpty(searchWord)) {
            setTipVisible(false);
            xListView.performRefresh();
        } else {
            topics.clear();
            topicListAdapter.notifyDataSetChanged();
            setTipVisible(true);
        }
    }

    private void setTipVisible(boolean isVisible) {
        // The tip and the list are never visible together: one is VISIBLE and the other GONE.
        tip.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        xListView.setVisibility(!isVisible ? View.VISIBLE : View.GONE);
    }

    //搜索结果分页
    int limit = 10;
    //定位更新条目的位置
    int offset = 0;
    //总共的条目
    int totalCout = 0;

    private void loadData(final boolean isFirstLoad) {
        // This snapshots offset at request time. The callback drops its response if offset has
        // changed since, for example when a refresh reset offset to 0 while a load-more for offset
        // 20 was pending.
        final int currentOffset = offset;
        NetService.searchTopic(-1, searchWord, searchType, offset, limit, -1, new NetHandler<Topics>() {
            @Override
            public void onSuccess(NetResult result, Topics list, Object tag) {
                if (currentOffset == offset) {
                    // A null body shows the tip but leaves paging and the list untouched.
                    if (list == null) {
                        setTipVisible(true);
                    } else {
                        setTipVisible(false);
                        if (isFirstLoad) {
                            topics.clear();
                            xListView.setSelection(0);
                        }
                        // Without a pager the previous totals stay. Right after onRefresh
                        // totalCout is 0, so such a response lands in the empty state below.
                        if(list.pager != null){
                            offset = list.pager.offset;
                            limit = list.pager.limit;
                            totalCout = list.pager.totalCount;
                        }

                        //总条目数小于等于0，显示提示信息
                        if (totalCout <= 0) {
                            setTipVisible(true);
                            dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                        }else {
                            if (list.list != null && list.list.size() > 0) {
                                topics.addAll(list.list);
                                topicListAdapter.notifyDataSetChanged();
                                xListView.setHasMore(true);
                            } else {
                                // hasMore follows only whether this page brought items, not the
                                // total.
                                xListView.setHasMore(false);
                            }
                            // This advances past the page and clamps to the total. With pager
                            // offset 20, limit 10 and total 25, offset becomes 30 and then 25.
                            offset += limit;
                            if (offset > totalCout) {
                                offset = totalCout;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                NetHelper.onFailure(getActivity(), result);
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                // Both indicators are stopped because this request may have come from either a
                // pull-refresh or a load-more.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Zeroing offset and totalCout makes the next response start from the first page.
        // loadData(true) also clears topics again and scrolls to the top on success.
        topics.clear();
        topicListAdapter.notifyDataSetChanged();
        offset = 0;
        totalCout = 0;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }
}
