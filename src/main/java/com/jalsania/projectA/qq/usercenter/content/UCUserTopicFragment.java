/*
 * Shows a paged, pull-to-refresh list of one user's topics, either all topics or the ESSENTIAL
 * kind, as chosen by the "type" intent extra. onCreate works out the target user and picks the
 * request path and title suffix. onCreateView wires up the list and the prompt view, and
 * onActivityCreated starts the first load through onRefresh. Refresh and load-more both go through
 * loadData. Its callbacks share the offset, limit and totalCout fields with the list listeners,
 * and they drop any response whose request offset no longer matches the current one.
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
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.UCUserTopic;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.topic.TopicListAdapter;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class UCUserTopicFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, DataStatePromptView.IDataStateListener {
    /**
     * views
     */
    private View rootView = null;
    private Context context;
    private XListView xListView;
    private DataStatePromptView dataStatePromptView;
    /**
     * Created once, then handed to the adapter, so the adapter and the network callbacks read and
     * write the same list.
     */
    private List<Topic> topics = null;
    private TopicListAdapter topicListAdapter = null;
    /**
     * params
     */
    private int userId = 0;
    private int limit = 10;
    private int offset = 0;
    private int totalCout = 0;

    private boolean isME = false;

    private int type = TOPIC;
    private String URL = "queryUserTopics.json";
    private String POSTFIX = "\u8bdd\u9898";
    /**
     * Format with two placeholders: the subject first (the viewer's word or the target user's
     * gender text), then POSTFIX.
     */
    private String TEMPLATE = "%s\u7684%s";

    private final static int TOPIC = 0;
    private final static int ESSENTIAL = 1; // 精华贴

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (topics == null) {
            topics = new ArrayList<Topic>();
        }

        // A missing extra gives 0, which falls back to the logged-in user's id below. With no
        // logged-in user the 0 stays, and the check at the end throws.
        userId = getActivity().getIntent().getIntExtra("userId", 0);
        if (Core.getInstance().getUser_2() != null) {
            User user = Core.getInstance().getUser_2();
            if (userId <= 0) {
                userId = user.id;
            }
            isME = userId == user.id;
        }

        // Any value other than ESSENTIAL keeps the plain-topic path and suffix from the field
        // initializers.
        type = getActivity().getIntent().getIntExtra("type", ESSENTIAL); // default shows essential topics
        if (type == ESSENTIAL) {
            URL = "queryUserEssentialTopics.json";
            POSTFIX = "\u7cbe\u534e";
        }

        if (userId <= 0) {
            throw new IllegalArgumentException("userId should not be null or negative");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        rootView = inflater.inflate(R.layout.user_center_topic_fragment, container, false);

        dataStatePromptView = (DataStatePromptView) rootView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);

        // Only the viewer's own page gets its title here. Other users' titles wait for the first
        // successful response, which carries the target user.
        if (isME) {
            ((ActionBarActivity) getActivity()).setTitle(String.format(TEMPLATE, "\u6211", POSTFIX));
        }

        xListView = (XListView) rootView.findViewById(R.id.uc_mytopic_list);
        if (topicListAdapter == null) {
            topicListAdapter = new TopicListAdapter(context, topics);
        }
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(topicListAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreateView having already assigned dataStatePromptView and xListView.
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        onRefresh();
    }

    private void loadData(final boolean isFirstLoad) {
        // Captured so each callback can tell whether offset changed after this request left. For
        // example, a load-more sent at offset 10 that answers after a refresh set offset to 0 sees
        // 10 != 0 and is ignored.
        final int currentOffset = offset;
        NetService.getUserTopics(this, URL, userId, offset, limit, new NetHandler<UCUserTopic>() {
            @Override
            public void onSuccess(NetResult result, UCUserTopic data, Object tag) {
                if (currentOffset!=offset) {// offset changed since this request was sent, give up updating the view
                    return;
                }
                if (isFirstLoad) {
                    topics.clear();
                    topicListAdapter.notifyDataSetChanged();
                    xListView.setSelection(0);
                }
                // The server's pager values overwrite the local cursor before it is advanced
                // below.
                UCUserTopicFragment.this.offset = data.offset;
                UCUserTopicFragment.this.limit = data.limit;
                UCUserTopicFragment.this.totalCout = data.totalCount;

                if (isFirstLoad && !isME) {
                    ((ActionBarActivity) getActivity()).setTitle(
                            String.format(TEMPLATE, data.targetUser.getUserGender(), POSTFIX));
                }

                // A zero total shows the empty state. The hint text depends on whether the user
                // has no topics at all (allCount) or only none in the queried range.
                if (totalCout <= 0) {
                    boolean isAllCountEmpty = (data.allCount <= 0);
                    String hintString = "";
                    if (type != ESSENTIAL) {
                        if (isAllCountEmpty) {
                            hintString = getResources().getString(R.string.empty_user_topic);
                        } else {
                            hintString = getResources().getString(R.string.empty_user_topic_in_three_month);
                        }
                    } else {
                        if (isAllCountEmpty) {
                            hintString = getResources().getString(R.string.empty_user_essential);
                        } else {
                            hintString = getResources().getString(R.string.empty_user_essential_in_three_month);
                        }
                    }
                    if (!isME) {
                        hintString = data.targetUser.getUserGender() + hintString;
                    }
                    dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                } else {
                    if ((data.topics != null) && data.topics.size() > 0) {
                        xListView.setHasMore(true);
                        for (Topic topic : data.topics) {
                            topic.author = data.targetUser;
                        }
                        topics.addAll(data.topics);
                        topicListAdapter.notifyDataSetChanged();
                    } else {
                        xListView.setHasMore(false);
                    }
                    // Advances from the server's offset by its limit, then clamps to the total:
                    // offset 20 with limit 10 and total 25 gives 30, clamped to 25.
                    offset += limit;
                    if (offset > totalCout) {
                        offset = totalCout;
                    }
                    if ((topics != null) && (topics.size() > 0)) {
                        dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                    } else {
                        dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                    }
                }

            }

            @Override
            public void onFailure(NetResult result, Object errorMsg) {
                // A failed refresh that no later request overtook sets the cursor to the number of
                // rows still held, so the next load-more continues after them.
                if (isFirstLoad && currentOffset == offset) {
                    offset = topics.size();
                }
                // With rows on screen the error is only reported. With none, it goes to the prompt
                // view.
                if (topics != null && topics.size() > 0) {
                    NetHelper.onFailure(context, result);
                } else {
                    NetHelper.onFailure(context, result, dataStatePromptView);
                }

            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                // Runs after both success and failure, so both pull indicators are always stopped.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }


    @Override
    public void onClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // Resetting before loadData makes any response still in flight for an older offset fail
        // the currentOffset check.
        offset = 0;
        totalCout = 0;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onReloadDate() {
        onRefresh();
    }
}
