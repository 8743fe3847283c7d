/*
 * Shows a paged list of latest topics that needs a signed-in user. When Core reports no user, the
 * content area holds an embedded login fragment; once a user exists, that fragment is removed and
 * the first page is loaded. Pages of LIMIT items are requested at offset, which advances after
 * each appended page and is reset by a refresh. Cached responses are appended only while refreshed
 * is false. User changes reach the fragment through a listener that is active between onStart and
 * onStop.
 */
package com.jalsania.projectA.qq.main.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.Topics;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.login.EmbedLoginFragment;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.topic.TopicListAdapter;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class IndexNewsFragment extends BaseFragment implements Core.IUserInfoChangedListener, XListView.IXListViewListener, DataStatePromptView.IDataStateListener {

    /**
     * Page size, and also how far offset moves after each appended page.
     */
    private static final int LIMIT = 20;
    /**
     * Index of the next item to request; 0 after a refresh, then 20, 40, and so on.
     */
    private int offset = 0;

    XListView newsListView = null;
    List<Topic> topics = null;
    TopicListAdapter newsPagerAdapter = null;
    private DataStatePromptView dataStatePromptView;
    /** The user that setCurrentFragment last set the content area up for. */
    private UserDetail shownUser = null;

    public IndexNewsFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is kept across view rebuilds because it is created only when null.
        if (topics == null)
            topics = new ArrayList<Topic>();
        newsPagerAdapter = new TopicListAdapter(getActivity(), topics);
        // getData changes topics in place and then calls notifyDataSetChanged on this adapter.
        newsPagerAdapter.setShowTopable(false);
    }

    /**
     * True from each onRefresh until a refresh fails; while true, cache hits are ignored and
     * network pages are appended.
     */
    private boolean refreshed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View indexNewsView = inflater.inflate(R.layout.fragment_index_news, container, false);
        newsListView = (XListView) indexNewsView.findViewById(R.id.listview_index_news_container);
        dataStatePromptView = (DataStatePromptView) indexNewsView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);

        newsListView.setXListViewListener(this);
        return indexNewsView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so login changes while stopped are caught
        // here by comparing with the user last shown.
        Core.getInstance().addUserInfoChangedListener(this);
        // Compares object references, so a different UserDetail instance counts as a change; after
        // onActivityCreated has set shownUser, the first onStart does not repeat the setup.
        if (Core.getInstance().getUser_2() != shownUser) {
            setCurrentFragment();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Core.getInstance().removeUserInfoChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        newsListView.setAdapter(newsPagerAdapter);
        setCurrentFragment();
    }

    private void getData(final boolean refresh) {
        // Saves the old offset so a failed refresh can restore the page position it discarded.
        final int last = offset;
        if (refresh) {
            offset = 0;
        }
        NetService.getLatestTopics(this, offset, LIMIT, new NetHandler<Topics>() {

                    @Override
                    public void onFailure(NetResult netResult, Object customData) {
                        // A failed refresh puts back the old offset and clears refreshed, which
                        // lets later cache hits append again.
                        if (refresh) {
                            offset = last;
                            refreshed = false;
                        }

                        // The prompt view goes to NetHelper only when no topics are shown;
                        // otherwise the prompt is forced to OK and the failure is reported without
                        // it.
                        if (topics == null || topics.size() == 0) {
                            NetHelper.onFailure(getActivity(), netResult, dataStatePromptView);
                        } else {
                            dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                            NetHelper.onFailure(getActivity(), netResult);
                        }
                    }

                    @Override
                    public void onCacheHited(Topics data, Object customData) {
                        // Used only when refreshed is false, that is before any refresh or after a
                        // failed one; a cached page is appended and advances offset like a network
                        // page.
                        if (!refreshed && (data != null)
                                && (data.list != null)) {
                            topics.addAll(data.list);
                            newsPagerAdapter.notifyDataSetChanged();
                            offset += LIMIT;
                            dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                        }
                        super.onCacheHited(data, customData);
                    }

                    @Override
                    public void onSuccess(NetResult netResult, Topics data, Object customData) {
                        // A refresh clears the old items only once new data has arrived, so a
                        // failed refresh keeps them on screen.
                        if (refresh) {
                            topics.clear();
                            newsPagerAdapter.notifyDataSetChanged();
                        }

                        if (refreshed) {
                            // Any non-empty page, even one shorter than LIMIT, keeps load-more on;
                            // e.g. from offset 0 a page of 20 moves offset to 20 and the next
                            // load-more asks from 20.
                            if (data != null && data.list != null && data.list.size() > 0) {
                                topics.addAll(data.list);
                                newsPagerAdapter.notifyDataSetChanged();
                                offset += LIMIT;
                                newsListView.setHasMore(true);
                            } else {
                                newsListView.setHasMore(false);
                            }
                        }

                        if (topics.size() == 0) {
                            dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                        } else {
                            dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                        }
                    }

                    @Override
                    public void onFinish(Object customData) {
                        // Both indicators are stopped whatever started the request, since one
                        // callback serves refresh and load-more.
                        newsListView.stopLoadMore();
                        newsListView.stopRefresh();
                        super.onFinish(customData);

                    }
                }
        );

    }

    @Override
    public void onUserInfoChanged(Object netData) {
        setCurrentFragment();
    }

    private void setCurrentFragment() {
        BaseFragment currentFragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.index_news_content);
        // Recorded before branching so onStart can tell whether the user changed while the
        // fragment was stopped.
        shownUser = Core.getInstance().getUser_2();
        if (Core.getInstance().getUser_2() == null) {
            EmbedLoginFragment loginFragment = new EmbedLoginFragment();
            // commitAllowingStateLoss avoids the exception a plain commit throws after state is
            // saved, since this can run from the listener at any time.
            getChildFragmentManager().beginTransaction().replace(R.id.index_news_content, loginFragment, "LOGIN_FRAGMENT").commitAllowingStateLoss();
        } else {
            if (currentFragment != null) {
                // Removes whatever the content area holds, such as the login fragment, before
                // loading topics.
                getChildFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            }
            setupData();
        }
    }

    private void setupData() {
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Set before the request so cache hits from this refresh are skipped and onSuccess appends
        // the fresh page.
        refreshed = true;
        getData(true);
    }

    @Override
    public void onLoadMore() {
        // Keeps the current offset, so the next page follows the ones already shown.
        getData(false);
    }

    @Override
    public void onReloadDate() {
        onRefresh();
    }
}
