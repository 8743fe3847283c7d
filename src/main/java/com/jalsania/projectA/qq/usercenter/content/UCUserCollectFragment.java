/*
 * Shows the logged-in user's collected topics in a paged pull-to-refresh list. onRefresh resets
 * paging to offset 0 and onLoadMore continues from the stored offset. Both go through loadData,
 * whose accepted response updates offset, limit and total and appends to the list the adapter
 * shares. A prompt view switches between the loading, empty and normal states, and its reload
 * callback runs a refresh. Without a logged-in user the list is never set up and only a dialog is
 * shown.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UCUserCollect;
import com.jalsania.projectA.qq.data.entity.UCUserCollects;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class UCUserCollectFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, DataStatePromptView.IDataStateListener {
    private View rootView;
    private UCUserCollectListAdapter ucAdapter;
    /**
     * The same list object is handed to the adapter, so clearing or adding here and removals in
     * the adapter both change what the list view shows.
     */
    private List<UCUserCollect> list = null;
    private XListView xListView;
    private int userId;
    private User user = null;
    /**
     * Start index of the next page. limit is the page size, and each accepted response overwrites
     * both values.
     */
    private int offset;
    private int limit = 10;
    private int totalCout;//共有多少条收藏
    private DataStatePromptView dataStatePromptView;
    private boolean remindWhenUpdate = true;//默认为true

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no user, userId stays 0 and user stays null; onCreateView checks for that and skips
        // the list setup.
        user = Core.getInstance().getUser_2();
        if (user != null) {
            userId = user.id;
        }
        if (list == null) {
            list = new ArrayList<UCUserCollect>();
        }
        ucAdapter = new UCUserCollectListAdapter(getActivity(), list);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        activity.setTitle("我的收藏");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_center_collect_fragment, container, false);
        dataStatePromptView = (DataStatePromptView) rootView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);
        if (user != null) {
            xListView = (XListView) rootView.findViewById(R.id.user_center_collect_item_list);
            xListView.setPullRefreshEnable(true);
            xListView.setPullLoadEnable(true);
            xListView.setXListViewListener(this);
            xListView.setAdapter(ucAdapter);
            dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
            // The loading state is set first, and the response callback later replaces it with the
            // OK or empty state.
            onRefresh();//直接显示“正在加载”,再在针对网络回来的数据进行空数据提示
        } else {
            UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.user_center_collect_nologin));
        }
        return rootView;
    }

    private void loadData(final boolean isFirstLoad) {
        // A response is dropped unless offset still equals this value. Example: a load-more sent
        // at offset 10 is still pending when the user pulls to refresh, which sets offset to 0.
        // When the older reply arrives, 10 != 0, so it leaves the list alone. Accepted replies
        // change offset too, so a second reply for the same offset is ignored as well.
        final int currentOffset = offset;//需要保存当前的值,在后面对该值进行判断
        NetService.getUserCollects(this, offset, remindWhenUpdate,
                new NetHandler<UCUserCollects>() {

                    @Override
                    public void onSuccess(NetResult netResult, UCUserCollects ucUserCollects, Object o) {
                        if (currentOffset == UCUserCollectFragment.this.offset) {//以下逻辑基于当前的请求有效,但是当前的offset值和请求时的值不一样,说明当前有更新的已经发起的请求
                            UCUserCollectFragment.this.offset = ucUserCollects.offset;
                            UCUserCollectFragment.this.limit = ucUserCollects.limit;
                            totalCout = ucUserCollects.totalCount;
                            // The list is cleared only when the refresh reply arrives, so the old
                            // items stay visible while the request is pending.
                            if (isFirstLoad) {//下拉刷新的情况必须先清空数据
                                list.clear();
                                ucAdapter.notifyDataSetChanged();
                                xListView.setSelection(0);//定位到第一条
                            }
                            if (totalCout <= 0) {//表示当前无数据,显示空数据提示
                                getResources().getString(R.string.empty_user_collect);//此处有提示语,暂不使用
                                dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);//此时数据表示为空数据
                            } else {//当前有数据,则更新数据相关
                                // A page with no items while the total is positive turns off
                                // has-more, but the offset still advances below.
                                if (ucUserCollects != null && ucUserCollects.list != null && ucUserCollects.list.size() > 0) {
                                    list.addAll(ucUserCollects.list);
                                    ucAdapter.notifyDataSetChanged();
                                    xListView.setHasMore(true);
                                } else {
                                    xListView.setHasMore(false);

                                }
                                // The next offset is the server offset plus limit, capped at the
                                // total. Example: offset 20 with limit 10 gives 30, which a total
                                // of 25 caps to 25.
                                UCUserCollectFragment.this.offset = UCUserCollectFragment.this.offset + UCUserCollectFragment.this.limit;
                                if (UCUserCollectFragment.this.offset > totalCout) {
                                    UCUserCollectFragment.this.offset = totalCout;
                                }
                                if (list != null && list.size() > 0) {
                                    dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                                } else {
                                    dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                                }
                            }
                        }
                    }


                    @Override
                    public void onFailure(NetResult netResult, Object o) {
                        // A failed refresh keeps the old items, because clearing happens only on
                        // success. The offset is therefore set to their count so load-more
                        // continues after them; with 20 items shown, the offset becomes 20.
                        if (isFirstLoad && currentOffset == offset) {
                            offset = list.size();
                        }
                        // With items on screen only the error is reported; with none, the prompt
                        // view is also handed to NetHelper.onFailure.
                        if (list != null && list.size() > 0) {
                            NetHelper.onFailure(getActivity(), netResult);
                        } else {
                            NetHelper.onFailure(getActivity(), netResult, dataStatePromptView);
                        }

                    }

                    @Override
                    public void onFinish(Object object) {
                        super.onFinish(object);
                        // Both indicators are stopped whichever action started the load, because
                        // loadData does not track which one did.
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                    }

                });

    }

    @Override
    public void onRefresh() {
        // limit is reset to 10 here because accepted replies overwrite it.
        offset = 0;
        limit = 10;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onReloadDate() {
        onRefresh();
    }
}
