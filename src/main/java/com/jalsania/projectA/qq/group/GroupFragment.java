/*
 * Shows one group's topics in a pull-to-refresh list, above which sits a header with the group's
 * name, member count, icon and a join or sign-in button, plus an action-bar spinner that filters
 * by block. The group id is resolved from the hosting GroupActivity's intent in onCreate.
 * onActivityCreated then attaches the adapter and calls onRefresh, and setupData fetches pages of
 * LIMIT topics from the current offset for the selected blockId. A forced refresh also replaces
 * the group details from the response, then fills the header, installs the block spinner once and
 * rebuilds the options menu, which differs for members and visitors. Join, exit and sign-in
 * callbacks change the shared group object, redraw the button and menu, and tell the activity.
 */
package com.jalsania.projectA.qq.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Block;
import com.jalsania.projectA.qq.data.entity.CategoryDetail;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.data.entity.SignIn;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.submit.SubmitActivity;
import com.jalsania.projectA.qq.topic.TopicListAdapter;
import com.jalsania.projectA.qq.utils.BitmapCornerUtil;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.shortcut.ShortCutHelper;
import com.jalsania.projectA.qq.utils.widget.JoinInTtqDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示圈子话题列表
 */
public class GroupFragment extends BaseFragment implements XListView.IXListViewListener, DataStatePromptView.IDataStateListener {
    // 拉取数据的条数
    private static final int LIMIT = 20;

    XListView listView = null;
    List<Topic> topics = null;
    /**
     * Count of topics already fetched, sent as the paging offset; refreshData resets it to 0 and
     * each successful page adds its size.
     */
    int offset = 0;
    /**
     * Wraps the same list instance as topics, so changing topics and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    TopicListAdapter topicListAdapter = null;
    /**
     * May stay null until the first forced refresh returns, which is why header, menu and shortcut
     * code check it first.
     */
    private GroupDetail group = null;
    private int ttqId = 0;

    /**
     * The menu and inflater from the last onCreateOptionsMenu call are cached so network callbacks
     * can rebuild the menu when membership changes; until the system's first call they are null.
     */
    private Menu menu;
    private MenuInflater menuInflater;
    /**
     * Only assigned here within this class, so every request sends 0.
     */
    private int requestType = 0;
    /**
     * Block filter chosen in the spinner; 0 is the synthetic "全部话题" entry added in setBlocks.
     */
    private int blockId = 0;
    // 数据加载状态提示，包括加载中，加载成功，加载失败的的提示提示
    private DataStatePromptView dataStatePromptView;

    private View groupInfoView;
    private ImageView groupButtonIconImageView;
    private LinearLayout groupButtonLayout;
    private TextView groupButtonTextView;
    private GroupActivity activity = null;
    /**
     * Rounded copy of the loaded group icon, used only for the desktop shortcut; null until the
     * image finishes loading.
     */
    private Bitmap groupIcon = null;
    // 判断是第一次数据加载还是重新刷新
    private boolean isFirstInit = true;


    public void onResume() {
        super.onResume();
    }

    public GroupFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment depends on GroupActivity for joinGroup, exitGroup and its support action
        // bar, so any other host is rejected at attach time.
        if (!(activity instanceof GroupActivity)) {
            throw new IllegalArgumentException("the activity is not an instance of GroupActivity");
        }
        this.activity = (GroupActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is taken from the first source that yields one: the "group.id" int extra, then
        // the serialized group's id, then the intent data string parsed as an integer. For
        // example, with no extra, no group and data "25", ttqId becomes 25; -1 is the default
        // meaning "not supplied".
        Intent intent = getActivity().getIntent();
        group = (GroupDetail) intent.getSerializableExtra("group");
        ttqId = intent.getIntExtra("group.id", -1);
        // 没有传入圈子ID时，从传入的GroupDetail中取
        if (ttqId < 0) {
            if (group != null) {
                ttqId = group.id;
            }
        }
        // 圈子ID依然小于0，则从Intent的数据中取
        if (ttqId < 0) {
            String id = intent.getDataString();
            if (id == null) {
                // With no usable id the activity is finished and the fragment aborts by throwing,
                // so nothing downstream ever sees a negative id from this path.
                getActivity().finish();
                throw new IllegalArgumentException("ttqId is null");
            }
            // A non-numeric data string makes Integer.valueOf throw NumberFormatException here.
            ttqId = Integer.valueOf(id);
        }
        // Created in onCreate rather than onCreateView, so the loaded topics and the adapter
        // survive the view being rebuilt.
        topics = new ArrayList<Topic>();
        topicListAdapter = new TopicListAdapter(getActivity(), topics, false, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called again from network callbacks, so the menu is cleared first to avoid duplicate
        // items. A null group counts as a visitor, and any nonzero status counts as a member.
        if (menu != null) {
            menu.clear();
            if (group != null && group.status != 0) {
                inflater.inflate(R.menu.group, menu);
            } else {
                inflater.inflate(R.menu.group_visitor, menu);
            }
            this.menu = menu;
            this.menuInflater = inflater;
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_group_publish:
                goToPublic();
                return true;
            // Refreshes without reloading group details (forceNew false), showing a blocking
            // progress dialog that setupData's onFinish dismisses.
            case R.id.menu_group_refresh:
                CustomProgressDialog.showDialog(getActivity(), true);
                refreshData(false);
                return true;
            case R.id.menu_group_exit_group:
                exitGroup();
                return true;
            case R.id.menu_group_send_to_desktop:
                makeShortCut();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void makeShortCut() {
        // Does nothing before group details arrive; falls back to the launcher icon while the
        // rounded icon is missing or has been recycled.
        if (group != null) {
            if (groupIcon == null || groupIcon.isRecycled()) {
                ShortCutHelper.setupShortCut(getActivity(), GroupActivity.class, String.valueOf(ttqId), R.drawable.ic_launcher, group.name);
            } else {
                ShortCutHelper.setupShortCut(getActivity(), GroupActivity.class, String.valueOf(ttqId), groupIcon, group.name);
            }
        }
    }

    private void exitGroup() {
        new UniversalConfirmDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group id 10 only gets a message dialog, and no request is sent.
                if (group.id == 10) {
                    UniversalDialog.showDefailtDialog(getActivity(), "无法退出该圈");
                } else {
                    final CustomProgressDialog dialog = CustomProgressDialog.showDialog(getActivity(), "退出中..", true);
                    NetService.unJoinTtq(GroupFragment.this, group.id, new NetHandler<NetBean>() {
                        @Override
                        public void onSuccess(NetResult res, NetBean netBean, Object tag) {
                            UniversalDialog.showDefailtDialog(getActivity(), "退出成功");
                            // Local state is updated to match a successful exit: status 0 makes
                            // the button show "join", and the member line is rewritten without the
                            // rank part.
                            group.status = 0;
                            group.memberNum--;
                            activity.exitGroup(group);
                            ((TextView) groupInfoView.findViewById(R.id.textview_member_info))
                                    .setText("(" + group.memberName + ":" + group.memberNum + ")");
                            // updateGroupButtonLayout only touches the enabled state in the joined
                            // branch, so the button must be re-enabled here in case an earlier
                            // sign-in left it disabled.
                            groupButtonLayout.setEnabled(true);
                            updateGroupButtonLayout();
                            // 菜单跟着群的状态走的
                            onCreateOptionsMenu(menu, menuInflater);
                        }

                        @Override
                        public void onFailure(NetResult res, Object tag) {
                            // -4 按已退出处理
                            if (res.getCode() == -4) {
                                group.status = 0;
                                group.memberNum--;
                                activity.exitGroup(group);
                                ((TextView) groupInfoView.findViewById(R.id.textview_member_info))
                                        .setText("(" + group.memberName + ":" + group.memberNum + ")");
                                groupButtonLayout.setEnabled(true);
                                updateGroupButtonLayout();
                                onCreateOptionsMenu(menu, menuInflater);
                                onCreateOptionsMenu(menu, menuInflater);
                            } else {
                                NetHelper.onFailure(getActivity(), res);
                            }
                        }

                        @Override
                        public void onFinish(Object tag) {
                            // onFinish runs after either outcome, so the progress dialog is closed
                            // whether the exit worked or not.
                            dialog.dismiss();
                            super.onFinish(tag);
                        }
                    });
                }
            }
        }).showDialog("你真的要退出" + group.name + "吗？");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);

        dataStatePromptView = (DataStatePromptView) view.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);

        listView = (XListView) view.findViewById(R.id.listview_group_topics_container);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // 初始化Group信息
        groupInfoView = inflater.inflate(R.layout.hearder_listview_group, listView, false);
        groupInfoView.setClickable(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupInfoView.setEnabled(false);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.group_info_frame);
        frameLayout.addView(groupInfoView, params);

        // Fills the header now only if the intent already carried the group; otherwise it waits
        // for the first forced refresh.
        initWhileGroupIsNotNull();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is attached here and the first load is started with forceNew true, so group
        // details come from that first response.
        listView.setAdapter(topicListAdapter);

        // 1: 加载中
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        onRefresh();
    }

    private void initWhileGroupIsNotNull() {
        // The getActivity check keeps late network callbacks from touching the UI after detach.
        // Blocks are installed only once, and only when the group has them, so a later response
        // can still install them if an earlier one had none.
        if (getActivity() != null && group != null) {
            // 第一次拉取到group数据时初始化block
            if (isFirstInit && (group.blocks != null)) {
                setBlocks();
                isFirstInit = false;
            }
            setGroupInfo();
        }
    }

    protected void goToPublic() {
        SubmitActivity.open(getActivity(), group);
    }

    private void setBlocks() {
        // Blocks
        if (group.blocks != null) {
            // Prepends a synthetic block with id 0. For example, server blocks A and B become the
            // spinner entries "全部话题", A, B.
            List<Block> blocks = new ArrayList<Block>();
            Block block = new Block();
            block.id = 0;
            block.name = "全部话题";
            blocks.add(0, block);
            blocks.addAll(group.blocks);
            BlockSpinnerAdapter blockSpinnerAdapter = BlockSpinnerAdapter.createFromBlocks(getActivity(), blocks);
            // Switching to list navigation mode puts the spinner in the action bar; the listener
            // turns the selected item id into blockId.
            activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            activity.getSupportActionBar().setListNavigationCallbacks(blockSpinnerAdapter,
                    new OnBlockNavigationItemSelectedListener());
        }
    }

    /**
     * 加载圈子数据
     *
     * @param isFirstInitial    是否第一次初始化
     * @param refreshAfterAjax  是否刷新
     */
    private void setupData(boolean isFirstInitial, boolean refreshAfterAjax) {
        // The snapshot of offset lets a callback tell whether a newer request reset paging in the
        // meantime. For example, a load-more sent at offset 20 whose reply arrives after a refresh
        // has set offset to 0 is ignored, because 20 != 0.
        final int currentOffset = offset;
        NetService.getTopicForGroup(this, ttqId, offset, requestType,
                blockId, LIMIT, new NetHandler<CategoryDetail>() {
            @Override
            public void onFailure(NetResult res, Object tag) {
                // If a refresh fails before anything else changed offset, offset is restored to
                // the number of topics still shown (say 40), so the next load-more continues after
                // the visible rows instead of from 0.
                if (refreshAfterAjax && currentOffset == offset && topics != null) {
                    offset = topics.size();
                }
                // The full-screen failure prompt (with its retry) appears only when nothing is
                // shown; otherwise only a lighter failure notice is given.
                if (topics == null || topics.size() == 0) {
                    NetHelper.onFailure(getActivity(), res, dataStatePromptView);
                } else {
                    NetHelper.onFailure(getActivity(), res);
                }
            }

            @Override
            public void onSuccess(NetResult res, CategoryDetail topicData, Object tag) {
                if (currentOffset == offset) {
                    // On refresh the old rows are dropped only once a reply arrives, so the
                    // previous list stays visible while loading; hasMore is reset because a new
                    // first page may have more.
                    if (refreshAfterAjax) {
                        // 异步加载的时候清空，等加载到数据以后再更新界面
                        topics.clear();
                        listView.setHasMore(true);
                        // 上面加载数据清空第一行数据会消失，加上这一句重新加
                        if (!listView.isStackFromBottom()) {
                            listView.setStackFromBottom(true);
                        }
                        listView.setStackFromBottom(false);
                    }
                    // A forced refresh replaces the group object with the response's details
                    // before the header and menu are redrawn from it.
                    if (isFirstInitial) {
                        group = topicData.groupDetail;
                        initWhileGroupIsNotNull();
                        onCreateOptionsMenu(menu, menuInflater);
                    }
                    // 状态 0: 正常，2: 无数据
                    if (topicData != null && topicData.list != null && topicData.list.size() > 0) {
                        topics.addAll(topicData.list);
                        topicListAdapter.notifyDataSetChanged();
                        // Offset advances by the number of topics actually received, e.g. 20 + 20
                        // = 40.
                        offset += topicData.list.size();
                        if (topics == null || topics.size() == 0) {
                            dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                        } else {
                            dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                        }
                    } else {
                        // An empty page turns off further load-more; the empty prompt is shown
                        // only if the whole list is empty, not just this page.
                        listView.setHasMore(false);
                        if (topics == null || topics.size() == 0) {
                            dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                        }
                    }
                }
            }

            @Override
            public void onFinish(Object tag) {
                // Runs after success or failure, clearing the progress dialog and both list
                // spinners.
                super.onFinish(tag);
                CustomProgressDialog.dismissDialog();
                listView.stopLoadMore();
                listView.stopRefresh();
            }
        });
    }

    private void setGroupInfo() {
        ((TextView) groupInfoView.findViewById(R.id.textview_name))
                .setText(group.name);
        TextView memberInfoTextView = (TextView) groupInfoView.findViewById(R.id.textview_member_info);
        // The rank is shown only when it is positive. For example, member name "X", 120 members
        // and rank 5 give "(X:120 | 我的排名:5)", while rank 0 gives "(X:120)".
        if (group.myRank > 0) {
            memberInfoTextView.setText(String.format("(%s:%s | 我的排名:%s)",
                    group.memberName, group.memberNum, group.myRank));
        } else {
            memberInfoTextView.setText(String.format("(%s:%s)",
                    group.memberName, group.memberNum));
        }
        ImageLoader.getInstance().displayImage(ImageUtil.getSmallImageUrl(group.icon),
                (ImageView) groupInfoView.findViewById(R.id.imageview_icon),
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                        .showImageOnLoading(R.drawable.common_default_group_icon)
                        .build(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A rounded copy (corner 15) of the loaded icon is kept for makeShortCut;
                        // the cached images avoid reloading on later header updates.
                        groupIcon = BitmapCornerUtil.createCornerBitmap(loadedImage, 15);
                    }
                });

        groupButtonIconImageView = (ImageView) groupInfoView.findViewById(R.id.imageview_group_button_icon);
        groupButtonLayout = (LinearLayout) groupInfoView.findViewById(R.id.linearlayout_group_button);
        groupButtonTextView = (TextView) groupInfoView.findViewById(R.id.textview_group_button_text);

        updateGroupOperationButton();
    }

    private void updateGroupOperationButton() {
        updateGroupButtonLayout();
        groupButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The selected flag acts as an in-flight guard against double taps; it is cleared
                // in onFinish, or right away when redirecting to login.
                if (!view.isSelected()) {
                    view.setSelected(true);
                    // With no logged-in user the login screen opens and no request is sent.
                    if (Core.getInstance().getUser_2() == null) {
                        LoginActivity.open(getActivity());
                        view.setSelected(false);
                        return;
                    }
                    // group.status == 0 则是"加入"
                    if (group.status == 0) {
                        CustomProgressDialog.createByViewAndSetEnabledFalse(view, "努力加入中...", true);
                        NetService.joinInTtq(GroupFragment.this, ttqId, new NetHandler<NetBean>() {
                            @Override
                            public void onSuccess(NetResult res, NetBean netBean, Object tag) {
                                // Status 3 marks the group as joined, so the button switches to
                                // sign-in and the menu to the member version.
                                group.status = 3;
                                group.memberNum++;
                                activity.joinGroup(group);
                                ((TextView) groupInfoView.findViewById(R.id.textview_member_info))
                                        .setText("(" + group.memberName + ":" + group.memberNum + ")");
                                updateGroupButtonLayout();
                                JoinInTtqDialog.autoHideDialog(getActivity(), group.name, group.memberNum);
                                // 刷新菜单
                                onCreateOptionsMenu(menu, menuInflater);
                            }

                            @Override
                            public void onFailure(NetResult res, Object tag) {
                                // A failed join leaves the group marked as not joined.
                                group.status = 0;
                                NetHelper.onFailure(getActivity(), res);
                            }

                            @Override
                            public void onFinish(Object tag) {
                                view.setSelected(false);
                                CustomProgressDialog.dismissDialog();
                            }
                        });
                    } else {
                        // 已加入则是"签到"
                        CustomProgressDialog.createByViewAndSetEnabledFalse(view, "努力签到中...", true);
                        NetService.signInTtq(GroupFragment.this, ttqId, new NetHandler<SignIn>() {
                            @Override
                            public void onSuccess(NetResult res, SignIn signIn, Object tag) {
                                group.isCheckIn = true;
                                updateGroupButtonLayout();
                                UniversalDialog.showDefailtDialog(getActivity(), "签到成功");
                                // Only a positive score award is added to the cached user, and
                                // user-info listeners are then notified.
                                if (signIn.score > 0) {
                                    Core.getInstance().getUser_2().score += signIn.score;
                                    Core.getInstance().notifyUserInfoChanged();
                                }
                            }

                            @Override
                            public void onFailure(NetResult res, Object tag) {
                                // Re-enabled on failure so the user can retry the sign-in.
                                groupButtonLayout.setEnabled(true);
                                NetHelper.onFailure(getActivity(), res);
                            }

                            @Override
                            public void onFinish(Object tag) {
                                view.setSelected(false);
                                CustomProgressDialog.dismissDialog();
                            }
                        });
                    }
                }
            }
        });
    }

    private void updateGroupButtonLayout() {
        // 该群未加入
        if (group.status == 0) {
            groupButtonLayout.setBackgroundResource(R.drawable.button_group_operator_join_selector);
            groupButtonTextView.setText("加入圈子");
            groupButtonIconImageView.setImageResource(R.drawable.group_join_group);
        } else {
            groupButtonLayout.setBackgroundResource(R.drawable.button_group_operator_sign_selector);
            groupButtonTextView.setText(group.isCheckIn ? "已签到" : "签到");
            groupButtonIconImageView.setImageResource(group.isCheckIn ? R.drawable.group_sign_done : R.drawable.group_sign_nomal);
            groupButtonLayout.setEnabled(!group.isCheckIn);
        }
    }

    /**
     * 下拉加载最新信息时执行此任务
     */
    @Override
    public void onRefresh() {
        refreshData(true);
    }

    /**
     * Resets paging and always clears the list when the reply arrives; forceNew decides whether
     * the reply's group details replace the header and menu.
     */
    public void refreshData(boolean forceNew) {
        offset = 0;
        setupData(forceNew, true);
    }

    /**
     * 上拉加载更多时执行此任务
     */
    @Override
    public void onLoadMore() {
        // Continues from the current offset without clearing, appending the next page.
        setupData(false, false);
    }

    @Override
    public void onReloadDate() {
        // Retry from the failure prompt behaves like pull-to-refresh, including reloading the
        // group details.
        onRefresh();
    }

    class OnBlockNavigationItemSelectedListener implements ActionBar.OnNavigationListener {

        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            // Changing the block resets paging to the first page for that block while keeping the
            // current group details.
            blockId = (int) itemId;
            CustomProgressDialog.showDialog(getActivity(), true);
            refreshData(false);
            return true;
        }
    }
}
