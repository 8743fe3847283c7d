/*
 * Shows one paged, pull-to-refresh list of novels for a category and a list type. Refresh resets
 * the paging state and calls loadData, while load-more calls loadData from the current offset.
 * Each response updates the shared offset, limit and totalCount, fills the list the adapter reads,
 * and sets the prompt view's state. Menu items change the type and then refresh, and subclasses
 * override getCategoryId and type to list other sets.
 */
package com.jalsania.projectA.qq.main.square.novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Novel;
import com.jalsania.projectA.qq.data.entity.NovelDetail;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 小说主页Fragment(每个分类都是)
 */
public class NovelFragment extends BaseFragment implements XListView.IXListViewListener,
        DataStatePromptView.IDataStateListener {

    public static final String TAG = "NovelFragment";

    /**
     * Values for type, which is sent with each request; the filter menu picks chapter, hot, end or
     * new, and NOVEL_MY is used by the subscription subclass.
     */
    public static final int NOVEL_CHAPTER = 1;
    public static final int NOVEL_HOT = 2;
    public static final int NOVEL_MY = 3;
    public static final int NOVEL_END = 4;
    public static final int NOVEL_NEW = 5;

    private View rootView;

    private DataStatePromptView dataStatePromptView;
    private XListView xListView;

    private NovelAdapter adapter;
    private List<NovelDetail> list;
    private Context context;

    /**
     * Paging state shared by every request: offset is the next row to ask for, limit is the page
     * size and totalCount is the server's total. A reply's pager may replace all three.
     */
    private int offset = 0;
    private int limit = 10;
    private int totalCount = 0;

    public static final String CATEGORY_ID = "categoryId"; 
    protected int type = NOVEL_CHAPTER;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (list == null) {
            list = new ArrayList<NovelDetail>();
        }
        // The adapter wraps this same list, so loadData edits it in place and only has to notify.
        adapter = new NovelAdapter(context, list);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_item_chapter:
                loadSpecialData(NOVEL_CHAPTER);
                break;
            case R.id.filter_item_hot:
                loadSpecialData(NOVEL_HOT);
                break;
            case R.id.filter_item_end:
                loadSpecialData(NOVEL_END);
                break;
            case R.id.filter_item_new:
                loadSpecialData(NOVEL_NEW);
                break;
            case R.id.myres:
                // With no logged-in user, opens login and returns false without passing the item
                // on to the base class.
                if (Core.getInstance().getUser_2() == null) {
                    LoginActivity.open(context);
                    return false;
                } else {
                    Intent intent = new Intent(context, NovelSubscribeActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadSpecialData(int changeType) {
        this.type = changeType;
        // Shown here and dismissed again in loadData's onFinish.
        CustomProgressDialog.showDialog(context, false);
        refresh();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.novel_fragment, container, false);

        dataStatePromptView = (DataStatePromptView) rootView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);

        xListView = (XListView) rootView.findViewById(R.id.xlistview);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loading state
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        onRefresh();
    }

    private void loadData(final boolean isRefresh) {
        // Captured so a reply can tell whether another request changed offset in the meantime.
        final int currentOffset = offset;
        NetService.squareForNovel(this, offset, limit, type, getCategoryId(), new NetHandler<Novel>() {
            @Override
            public void onSuccess(NetResult netResult, Novel novel, Object attachment) {
                // ignore responses to requests made before the offset changed
                if (currentOffset != offset) {
                    return;
                }
                if (novel == null) {
                    UniversalDialog.showDefailtDialog(context, "数据加载失败，请稍后再试");
                } else {
                    if (novel.pager != null) {
                        // When the server sends a pager, its values replace the local paging state
                        // before the offset is advanced below.
                        offset = novel.pager.offset;
                        limit = novel.pager.limit;
                        totalCount = novel.pager.totalCount;
                    }

                    if (isRefresh) {
                        // A refresh clears the rows only once the new page has arrived, so a
                        // failed refresh keeps the old rows visible.
                        list.clear();
                        adapter.notifyDataSetChanged();

                        // Turning stack-from-bottom on and then off leaves it off but forces a
                        // fresh layout, so the refreshed list starts from the top.
                        if (!xListView.isStackFromBottom()) {
                            xListView.setStackFromBottom(true);
                        }
                        xListView.setStackFromBottom(false);
                    }

                    // A total of zero or less shows the empty state even if the page carried rows,
                    // and those rows are then not added.
                    if (totalCount <= 0) {
                        // no data state
                        dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                    } else {
                        // success state
                        dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                        if (novel.list != null && novel.list.size() > 0) {
                            list.addAll(novel.list);
                            // Has-more depends only on whether this page had rows, not on how many
                            // remain.
                            xListView.setHasMore(true);
                        } else {
                            xListView.setHasMore(false);
                        }

                        // Advances by the page size, capped at the total: with a total of 25 and a
                        // limit of 10, offset goes 0, 10, 20, then 25 instead of 30.
                        offset += limit;
                        if (offset > totalCount) {
                            offset = totalCount;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(NetResult netResult, Object attachment) {
                // A failed refresh has already set offset to zero; resetting it to the number of
                // rows still shown makes the next load-more continue after them, e.g. 20 rows
                // gives an offset of 20.
                if (isRefresh && currentOffset == offset) {
                    offset = list.size();
                }
                // The prompt view is handed to NetHelper only when the list is empty.
                if (list == null || list.size() <= 0) {
                    NetHelper.onFailure(context, netResult, dataStatePromptView);
                } else {
                    NetHelper.onFailure(context, netResult);
                }
            }

            @Override
            public void onFinish(Object attachment) {
                super.onFinish(attachment);
                // Both stop calls run whichever gesture started the request, and the dialog from
                // loadSpecialData is dismissed.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                CustomProgressDialog.dismissDialog();
            }
        });
    }

    protected int getCategoryId() {
        // Needs arguments to be set; NovelCategoryFragment passes 1 to 6, and a missing key reads
        // as 0.
        return getArguments().getInt(CATEGORY_ID);
    }

    private void refresh() {
        // totalCount is cleared as well, so no stale total is left before the first reply.
        offset = 0;
        totalCount = 0;
        loadData(true);
    }

    @Override
    public void onRefresh() {
        refresh();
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
