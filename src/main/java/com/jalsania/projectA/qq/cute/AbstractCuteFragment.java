/*
 * Base for list fragments that show cute entries in a pull-to-refresh list, leaving the adapter,
 * the data fetch and the rating handling to subclasses. onCreate prepares the list and adapter,
 * onCreateView wires the list, prompt view and new-entry tip, and onActivityCreated shows the
 * loading state and starts the first refresh. Pull-down, the prompt view's reload, the tip click
 * and a category change all reset paging and call loadData(true), while pull-up calls
 * loadData(false). While resumed, the fragment listens to the parent's tab indicator so currentTab
 * tracks the selected page, which decides whether a publish result is inserted here.
 */
package com.jalsania.projectA.qq.cute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 圈圈类别 Fragment的基类，封装了一些列表的公用方法
 * 1.封装了 {@link CuteAdapter}的实例化
 * </pre>
 * 
 */
public abstract class AbstractCuteFragment extends BaseFragment implements XListView.IXListViewListener,
        DataStatePromptView.IDataStateListener, CuteAdapter.OnCuteRatingBarClickListener,
        CuteFragment.ICuteFragmentIndicatorPageChange, View.OnClickListener {

	/**
	 * Category ids kept in categoryId and written into the adapter bundle; the menu filters select
	 * the lady and man values.
	 */
	public static final int CATEGORY_COVER = 0;
	public static final int CATEGORY_LADY = 1;
	public static final int CATEGORY_MAN = 2;
    private static final long serialVersionUID = 1L;

    /**
     * The callback when a New Cute Submit Success <br>
     * 反馈 一个 新 圈圈 提交成功 的回调
     */
    protected TextView successSubmitTextView;
    protected View rootView;

    /**
     * Taken from the parent CuteFragment in onViewCreated; stays null when the parent is some
     * other fragment.
     */
    protected TabPageIndicator indicator = null;
    /**
     * This fragment's tab index, read from the "TAB_POSITION" argument; it is -1 when absent, so
     * it never equals currentTab and publish results are ignored.
     */
    protected int tabFragmentPosition = -1;
    protected int currentTab = 0;
    /**
     * Paging window for loadData; refresh resets it to offset 0 and 10 items with totalCount 0,
     * while load-more leaves the window as the subclass last set it.
     */
    protected int offset = 0;
    protected int limit = 10;
    protected int totalCount = 0;
    protected int categoryId = 0;
    protected Context context;

    protected XListView xListView;
    protected DataStatePromptView dataStatePromptView;
    protected CuteAdapter adapter;
    protected List<Cute> list;
    protected IntoPublishCuteDialog intoPublishCuteDialog;

    protected abstract CuteAdapter buildCuteAdapter();

    /**
     * <pre>
     * 注意{@link Fragment#onCreate(Bundle)}的方法该函数执行的比{@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}快
     * 1.子类请再调用该类实现方法之前，在方法体内实现初始化自己的列表数据
     * 2.list初始化
     * 3.adapter初始化
     * 4.intoPublishCuteDialog初始化
     * 5.ratingBarListener初始化
     * </pre>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Only created when still null, so a subclass that fills list before calling
        // super.onCreate keeps its own list.
        if (null == list)
            list = new ArrayList<Cute>();
        // Built after list exists so the subclass adapter can be given the same list instance that
        // onActivityResult later inserts into.
        adapter = buildCuteAdapter();// 指定adapter的来源有子类自己决定
        adapter.setRatingBarClickListener(this);

        // myself setting 自己的相关设置
        intoPublishCuteDialog = new IntoPublishCuteDialog(getParentFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.quality_cute_fragment, container, false);
        
        successSubmitTextView = (TextView) rootView.findViewById(R.id.has_new_tip);
        // Tapping the new-entry tip reloads from the first page through refresh.
        successSubmitTextView.setOnClickListener(this);
        
        // PULL REFRESH STATE VIEW初始化
        dataStatePromptView = (DataStatePromptView) rootView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);

        // PULL REFRESH 初始化
        xListView = (XListView) rootView.findViewById(R.id.xlistview);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Registered on resume and removed on pause, so only a resumed fragment follows tab
        // changes.
        if (null != getParentFragment() && getParentFragment() instanceof CuteFragment)// 向指示器注册选项卡切换事件的监听
            ((CuteFragment) getParentFragment()).addIndicatorListener(this);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != getParentFragment() && getParentFragment() instanceof CuteFragment)// 从指示器移除选项卡切换事件的监听
            ((CuteFragment) getParentFragment()).removeIndicatorListener(this);

    }

    /**
     * <pre>
     * 注意{@link Fragment#onActivityCreated(Bundle)}被调用的顺序是：{@link Fragment#onCreate(Bundle)},{@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}，再才是onActivityCreated
     * 1.{@link Fragment#onRefresh(Bundle)}以及{@link Fragment#onLoadMore(Bundle)} 由{@link Fragment#loadData(boolean)}统一管理
     * </pre>
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onRefresh is used so the first load follows the pull-down path, which also hides the
        // new-entry tip before loading.
        super.onActivityCreated(savedInstanceState);
        // 1.第一次加载，进入加载状态------------------
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        // 2.加载数据-----------------------------------------------------
        this.onRefresh();

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        // onViewCreated runs after onCreateView and before onActivityCreated, so indicator and
        // tabFragmentPosition are set before the first load.
        if (null != getParentFragment() && getParentFragment() instanceof CuteFragment)
            indicator = ((CuteFragment) getParentFragment()).getIndicator();
        if (null != bundle)
            this.tabFragmentPosition = bundle.getInt("TAB_POSITION", -1);
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_cute_filter_boy://美男
            loadNewTypeData(CATEGORY_MAN);
            break;
        case R.id.menu_cute_filter_girl://美女
            loadNewTypeData(CATEGORY_LADY);
            break;
        case R.id.menu_cute_add://添加圈圈
            intoPublishCuteDialog.show();
            break;
        default:
            break;
        }
        // Still returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.has_new_tip:
            refresh();//刷新
            break;
        default:
            break;
        }

    }

    /**
     * Switching category restarts from the first page: choosing the boy filter, for example, sets
     * categoryId to 2, writes it under CATEGORY_ID into the adapter bundle that the big-image
     * pager receives, and reloads.
     */
    private void loadNewTypeData(int dataType) {
        CustomProgressDialog.showDialog(context, false);
        categoryId = dataType;
        adapter.getBundle().putInt(CuteWatchBigImagePagingActivity.CATEGORY_ID, categoryId);
        refresh();
    }

    /**
     * The paging values are reset before loadData(true), so a refresh always asks for the first
     * window of 10 entries.
     */
    protected void refresh() {
        this.successSubmitTextView.setVisibility(View.GONE);//把这个提示设置为不可见
        // load data
        this.offset = 0;
        this.limit = 10;
        this.totalCount = 0;
        loadData(true);
    }

    /**
     * isRefresh is true for a reload from the first page and false for the next page after a
     * pull-up.
     */
    protected abstract void loadData(boolean isRefresh);

    @Override
    public void onPageSelected(int position) {
        // Records the parent pager's selected tab; onActivityResult compares it with
        // tabFragmentPosition.
        currentTab = position;

    }
    @Override
    public void onTabReselected(int position) {
        
    }

    /***************** 以下是 PULL REFRESH 的回调方法 **********************/
    @Override
    public void onRefresh() {
        refresh();
    }

    public void onLoadMore() {
        loadData(false);

    }

    /***************** 以上是 PULL REFRESH 的回调方法 **********************/

    /***************** 以下是 PULL REFRESH STATE VIEW 的回调方法 **********************/
    @Override
    public void onReloadDate() {
        this.onRefresh();
    }

    // event for ratingbars.

    @Override
    public void onRatingBarChange(Cute cute, RatingBar ratingBar, float rating, boolean fromUser) {
        // Programmatic changes, such as the reset to 0 below, arrive with fromUser false and are
        // ignored here, so the reset does not loop back into this handler.
        if (fromUser) {
            // 未登录时打开登录页，并还原评分状态
            if (Core.getInstance().getUser_2() == null) {
                LoginActivity.open(context);
                ratingBar.setRating(0);
            } else {

                onRatingBarChangeFromUser(cute, ratingBar, rating);
            }
        }

    }

    protected abstract void onRatingBarChangeFromUser(Cute cute, RatingBar ratingBar, float rating);


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request 10001 and only in the fragment whose tab is currently
        // selected, so sibling tabs do not each insert the same new entry.
        if (tabFragmentPosition == currentTab && resultCode == Activity.RESULT_OK && requestCode == 10001) {
            Cute cute = (Cute) data.getSerializableExtra("resultForCuteUser");
            if (null == cute)
                return;
            // An empty list may have left the prompt view in a non-OK state; it is set to OK
            // before the first row appears.
            if (list.size() <= 0) {
                dataStatePromptView.setState(DataStatePromptView.STATE_OK);// 列表原本为空，清除提示状态
            }
            // Index 0 of the shared list makes the new entry the first row.
            list.add(0, cute);

            adapter.notifyDataSetChanged();// 更新圈圈列表，添加新的圈圈

            successSubmitTextView.setVisibility(View.VISIBLE);
            // 带着listview回到顶部
            if (xListView.isStackFromBottom() == false)
                xListView.setStackFromBottom(true);
            // Forcing the flag to true first guarantees that this false is a real change, so the
            // list lays itself out again from the top.
            xListView.setStackFromBottom(false);
        }

    
    }
  

}
