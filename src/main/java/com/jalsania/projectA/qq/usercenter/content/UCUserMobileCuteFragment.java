/*
 * Shows one user's mobile cute posts as a paged list with pull-to-refresh and load-more, and lets
 * a logged-in viewer rate each post. onCreate reads userId and itemName from the host activity's
 * intent. onCreateView builds the prompt view and the XListView, backed by a CuteAdapter over the
 * shared cutes list. onActivityCreated starts the first load through onRefresh. loadData asks
 * NetService for one page at offset/limit, and its callbacks update the shared offset, limit,
 * totalCount and cutes fields. User rating changes go through onRatingBarChange, which either
 * sends the rating to the server or opens login.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.cute.CuteAdapter;
import com.jalsania.projectA.qq.cute.CuteWatchBigImagePagingActivity;
import com.jalsania.projectA.qq.cute.IntoPublishCuteDialog;
import com.jalsania.projectA.qq.cute.adapter.OnesCutePagerAdapter;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.data.entity.CuteUser;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.CuteDataStatePromptView;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机爆照
 */
public class UCUserMobileCuteFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, DataStatePromptView.IDataStateListener, CuteAdapter.OnCuteRatingBarClickListener {

    private static final long serialVersionUID = -8759839942743667730L;

    /**
     * Assigned in onCreateView. Stays null until then, and both the adapter and the network
     * callbacks depend on it.
     */
    private Context context;

    private View rootView = null;
    private XListView xListView;
    private CuteAdapter cuteAdapter;
    /**
     * Created once in onCreate and handed to CuteAdapter by reference. loadData therefore clears
     * and fills this same list, then notifies the adapter, rather than replacing it.
     */
    private List<Cute> cutes;// 爆照数据
    private CuteDataStatePromptView dataStatePromptView;

    /**
     * Must be greater than 0 after onCreate, or onCreate throws.
     */
    private int userId;//用户id

    //分页数据
    private int limit = 5;
    /**
     * Start of the next page to request. onRefresh resets it to 0, each successful page moves it
     * forward by limit, and it is capped at totalCount.
     */
    private int offset = 0;
    private int totalCount = 0;
    /**
     * Used as the activity title. getStringExtra gives null when the extra is absent.
     */
    private String itemName = "";

    @Override
    public void onRatingBarChange(final Cute cute, final RatingBar ratingBar, final float rating, boolean fromUser) {
        // Changes whose fromUser flag is false are ignored.
        if (fromUser) {
            // With no user from getUser_2, the rating is not sent: the login screen opens and the
            // bar goes back to 0, so an unsent rating is not left on screen.
            if (Core.getInstance().getUser_2() == null) {
                LoginActivity.open(context);
                ratingBar.setRating(0);
            } else {
                onRatingBarChangeFromUser(cute, ratingBar, rating);
            }
        }
    }

    private void onRatingBarChangeFromUser(final Cute cute, final RatingBar ratingBar, final float rating) {
        // The bar stays disabled while the request is in flight, which blocks a second submission.
        // Only the failure path turns it back on.
        ratingBar.setEnabled(false);
        NetService.ratingForMobileCuteUser(this, cute.id, rating, new NetHandler<NetBean>() {

            @Override
            public void onFailure(NetResult result, Object tag) {
                ratingBar.setEnabled(true);
                NetHelper.onFailure(context, result);
            }

            @Override
            public void onSuccess(NetResult result, NetBean bean, Object tag) {
                // The float rating is cast to int, so 3.5 becomes 3. Storing it on the Cute lets
                // it show again when rows are rebound.
                cute.userFlowerCount = (int) rating;
                UniversalDialog.showDefailtDialog(context, "评分成功！");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cutes == null) {
            cutes = new ArrayList<Cute>();
        }

        // getIntExtra returns 0 when "userId" is missing, and the check below turns that into an
        // exception.
        userId = getActivity().getIntent().getIntExtra("userId", 0);//用户id
        itemName = getActivity().getIntent().getStringExtra("itemName");//标题
        if (userId <= 0) {
            throw new IllegalArgumentException("userId should not be null or negative");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set before anything below that uses context, including the adapter built further down.
        context = getActivity();

        rootView = inflater.inflate(R.layout.user_center_mobile_cute_fragment, container, false);

        // 数据状态提示view
        dataStatePromptView = (CuteDataStatePromptView) rootView.findViewById(R.id.cute_data_state_prompt_view);
        dataStatePromptView.setListener(this);
        // The viewer is on their own page only when a user is logged in and that user's id equals
        // userId. This chooses the empty-state text and what the empty button does.
        if (Core.getInstance().getUser_2() != null && userId == Core.getInstance().getUser_2().id) {
            dataStatePromptView.setEmptyPrompt("你还没有爆照过");
            dataStatePromptView.setEmptyButtonText("我要爆照");
            dataStatePromptView.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bus entry is set before IntoPublishCuteDialog is shown.
                    Core.getInstance().putBus("userCenterPublishCute", true);
                    new IntoPublishCuteDialog(UCUserMobileCuteFragment.this).show();
                }
            });
        } else {
            dataStatePromptView.setEmptyPrompt("TA还没有爆照过");
            dataStatePromptView.setEmptyButtonText("去看更多爆照");
            dataStatePromptView.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivity.start(getActivity(), 2);
                }
            });
        }

        // 构建爆照界面
        ((ActionBarActivity) getActivity()).setTitle(itemName);
        xListView = (XListView) rootView.findViewById(R.id.uc_mobilecute_list);
        // The adapter is built only on the first onCreateView, so it survives view recreation. Its
        // extras carry USER_ID so the big-image pager it opens stays on this user.
        if (cuteAdapter == null) {
            Bundle extras = new Bundle();
            extras.putInt(CuteWatchBigImagePagingActivity.USER_ID, userId);
            cuteAdapter = new CuteAdapter(context, cutes, OnesCutePagerAdapter.class.getName(), extras);

            cuteAdapter.setRatingBarClickListener(this);
        }
        xListView.setPullRefreshEnable(true);// 下拉刷新
        xListView.setPullLoadEnable(true);// 上拉加载
        xListView.setXListViewListener(this);
        // The adapter is attached again every time, because each onCreateView inflates a fresh
        // XListView.
        xListView.setAdapter(cuteAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 刷新数据
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        // The loading state is set just before this call, so the prompt shows it during the first
        // request.
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebound from the current Cute fields every time the fragment resumes, which
        // picks up values such as userFlowerCount changed earlier.
        cuteAdapter.notifyDataSetChanged();
    }

    private void loadData(boolean isRefresh) {
        // Snapshot of the offset this request was made with. The callbacks compare it to the live
        // field to detect stale replies.
        final int currentOffset = offset;

        //请求爆照数据
        NetService.onesMobileCuteUser(this, offset, limit, userId, new NetHandler<CuteUser>() {

            @Override
            public void onSuccess(NetResult result, CuteUser bean, Object tag) {
                // A reply is dropped when offset changed meanwhile. For example, a load-more sent
                // at offset 5 is ignored if onRefresh has since reset offset to 0.
                if (currentOffset == offset) {
                    if (bean == null) {
                        dataStatePromptView.setState(DataStatePromptView.STATE_ERROR);
                    } else {
                        if (bean.pager != null) {
                            // Paging values from the server's pager replace the local ones before
                            // the new offset is worked out.
                            offset = bean.pager.offset;
                            limit = bean.pager.limit;
                            totalCount = bean.pager.totalCount;
                        }
                        if (isRefresh) {
                            cutes.clear();// 刷新清空原有数据
                            // 恢复列表的初始位置
                            if (!xListView.isStackFromBottom()) {
                                // Forcing true first makes the following false a real change of
                                // value, which makes the list lay out from the top again.
                                xListView.setStackFromBottom(true);
                            }
                            xListView.setStackFromBottom(false);
                        }

                        // 列表加载更多
                        if (bean.list != null && bean.list.size() > 0) {
                            cutes.addAll(bean.list);
                            xListView.setHasMore(true);
                        } else {
                            xListView.setHasMore(false);
                        }
                        // 计算新的偏移量
                        offset = offset + limit;
                        if (offset > totalCount) {
                            offset = totalCount;
                        }

                        cuteAdapter.notifyDataSetChanged();

                        //设置数据状态
                        if (cutes != null && cutes.size() > 0) {
                            dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                        } else {
                            dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                        }
                    }
                }
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                // When a refresh fails and no newer request has started, offset is set to the row
                // count still on screen. With 10 rows kept, the next load-more asks from 10.
                if (isRefresh && currentOffset == offset) {
                    offset = cutes.size();
                }
                // If rows are on screen, the error is reported without the prompt view so the list
                // stays visible. Otherwise the prompt view shows the error.
                if (cutes != null && cutes.size() > 0) {
                    NetHelper.onFailure(context, result);
                } else {
                    NetHelper.onFailure(context, result, dataStatePromptView);
                }
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                // Both indicators are stopped whichever gesture started the load, and the progress
                // dialog is dismissed.
                xListView.stopRefresh();
                xListView.stopLoadMore();

                CustomProgressDialog.dismissDialog();// 取消软件加载框
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener closes the host activity.
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // Offset and totalCount are reset, but limit keeps whatever the last pager set.
        offset = 0;
        totalCount = 0;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // Continues from the offset left by the last successful or failed load.
        loadData(false);
    }

    @Override
    public void onReloadDate() {
        // A retry from the prompt view always starts again from the first page.
        onRefresh();
    }

}
