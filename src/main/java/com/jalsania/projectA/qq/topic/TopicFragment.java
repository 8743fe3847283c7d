/*
 * Shows a topic's floors in a pull-to-refresh list and pages through them using an offset, a limit
 * and a total count that each server response or cached page overwrites. onCreate takes the topic,
 * or only its id, from the launching intent. Once the activity exists, the fragment replays cached
 * pages for that topic, or else requests the first page. getData sends each request, and
 * showFloors merges the page into the comments list shared with the adapter, clearing that list
 * for a first page and dropping any reply whose starting offset is out of date. Menu items toggle
 * isOnlyLz, share, collect or jump to a floor, and onPause saves the scroll position for the
 * cache.
 */
package com.jalsania.projectA.qq.topic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.Floors;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.group.GroupActivity;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.imp.TopicInputbarFragment;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.network.cache.TopicPageCacheUtils;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends BaseFragment implements  View.OnClickListener,
		XListView.IXListViewListener, View.OnTouchListener, AbstractInputbarFragment.IInputbarListener,
		DataStatePromptView.IDataStateListener {
	private Context context;
	private View rootView = null;

	private TopicOpFragment topicOpFragment;
	private TopicInputbarFragment inputBarFragment;
	private TopicFloatTitleFragment topicTitleFragment;
	private DataStatePromptView dataStatePromptView;

	/**
	 * Marks the first page: reFresh resets to it, cached pages starting at it are applied as a
	 * fresh load, and an offset still at it after paging means the topic has no floors.
	 */
	private final int DEFAULT_OFFSET = 0;
	/**
	 * Starts at 20 but is replaced by each response's pager limit, then added to offset after
	 * every page shown.
	 */
	private int LIMIT = 20;
	private int totalCount = 0; // 总楼层数
	/**
	 * Position of the next page to request; getData snapshots it so showFloors can detect replies
	 * that arrive after it changed.
	 */
	private int offset = 0; // 当前楼层数
	private boolean isOnlyLz = false; // 是否是只看楼主
	private int topicId = 0;
	/**
	 * Floor chosen by gotoFloor; it goes out with the next request and onFinish resets it to 0, so
	 * it applies to one load only.
	 */
	private int floorNum = 0;
	/**
	 * The adapter is built on this same list, so the code only clears it or appends to it and
	 * never replaces it.
	 */
	private List<Floor> comments = null;
	private TopicItemAdapter commentsAdapter = null;
	private XListView xlistView = null;
	private Topic topic = null;
	private LinearLayout topicTitleView = null;
	/**
	 * Created lazily on the first jump and reused; any page shown afterwards closes it.
	 */
	TopicJumpPageWindow jumpPageWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		// A serialized "Topic" extra wins; the "topicId" extra, defaulting to 0, is read only when
		// that extra is absent.
		topic = (Topic)intent.getSerializableExtra("Topic");
		if (topic != null) {
			topicId = topic.id;
		} else {
			topicId = intent.getIntExtra("topicId", 0);
		}
		if (comments == null)
			comments = new ArrayList<Floor>();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.topic, menu);
		((ActionBarActivity) getActivity()).setTitle("话题");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.topic_fragment, container, false);
		dataStatePromptView = (DataStatePromptView)rootView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);
		// The input bar and floating title are fetched from the fragment manager rather than
		// inflated here; the input bar gets the topic id and reports focus changes back through
		// onFocusChanged.
		inputBarFragment = (TopicInputbarFragment) getFragmentManager().findFragmentById(R.id.inputbar_fragment);
		inputBarFragment.setTopicId(topicId);
		inputBarFragment.setInputbarListener(this);
		topicTitleFragment = (TopicFloatTitleFragment) getFragmentManager().findFragmentById(R.id.topic_title_fragment);
		commentsAdapter = new TopicItemAdapter(getActivity(), topic, comments);
		xlistView = (XListView) rootView.findViewById(R.id.topic_item_list);
		xlistView.setPullRefreshEnable(true);
		xlistView.setPullLoadEnable(true);
		xlistView.setXListViewListener(this);
		topicTitleView = (LinearLayout) inflater.inflate(R.layout.topic_title, container, false);
		topicTitleView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		// The topic header is added before setAdapter, which older Android ListView versions
		// require.
		xlistView.addHeaderView(topicTitleView, null, true);
		topicOpFragment = (TopicOpFragment) getFragmentManager().findFragmentById(R.id.topic_op);
		// The header is filled now only when the intent carried a full topic; otherwise showFloors
		// fills it when the first page arrives.
		if (topic != null) {
			insetTopicTitle();
		}
		xlistView.setAdapter(commentsAdapter);
		xlistView.setOnTouchListener(this);
		xlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The floating title appears once the first visible list index passes 1, so index
				// 2 shows it and 0 or 1 hides it.
				topicTitleFragment.getView().setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
			}
		});
		return rootView;
	}

	private void insetTopicTitle() {
		if (topic != null) {
			final TextView titleView = (TextView) topicTitleView.findViewById(R.id.topic_title);
			final TextView replyView = (TextView) topicTitleView.findViewById(R.id.topic_title_replycout);
			final TextView groupName = (TextView) topicTitleView.findViewById(R.id.topic_group_name);
			// The title is rendered as HTML in both the list header and the floating title.
			titleView.setText(Html.fromHtml(topic.title));
			groupName.setText(topic.group.name);
			// The counts are shown as "commentCount/readCount", for example "12/340".
			replyView.setText("回应/阅读：" + topic.commentCount + "/" + topic.readCount);
			final int groupId = topic.group.id;
			groupName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupActivity.open(v.getContext(), groupId);
				}
			});

			topicTitleFragment.setTille(Html.fromHtml(topic.title));
			topicTitleFragment.setGroup(topic.group.id);
		}
	}

	/**
	 * 初始化正常数据
	 * @param topic 话题
	 * @param floorList 原始数据
	 */
	private void initCommentList(Topic topic, List<Floor> floorList) {
		// Appends only; showFloors clears the list first when it loads a fresh first page.
		commentsAdapter.updateTopic(topic);
		comments.addAll(floorList);
		commentsAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据
	 * 
	 * @param initFirst
	 *            是否刷数据
	 */
	private void getData(final boolean initFirst) {
	    int lz = isOnlyLz?1:0;
		// The snapshot lets showFloors drop this reply if offset moved meanwhile, for example when
		// a refresh reset it to 0 while a load-more was still in flight.
		final int currentOffset = offset;
		NetService.getTopicPage(this, topicId, floorNum, offset, lz, new NetHandler<Floors>() {
					@Override
					public void onSuccess(NetResult result, Floors floors,
							Object tag) {
						showFloors(floors, initFirst, currentOffset, false);
					}

					@Override
					public void onFailure(NetResult res, Object tag) {
						// For code -5, the detail is shown and the host activity finishes 1000 ms
						// later, if the fragment is still attached.
						if(res.getCode() == -5){
                            Toast.makeText(context, res.getDetail(), Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }, 1000);
						}else if(res.getCode() == -103) {
							UniversalDialog.showDefailtDialog(context, getString(R.string.topic_jump_page_fail));
                        }else{
                            // A failure on the first page goes to the prompt view, which offers a
                            // reload through onReloadDate; later pages pass only the context.
                            if (offset == DEFAULT_OFFSET) {
                                NetHelper.onFailure(context, res, dataStatePromptView);
                            } else {
                                NetHelper.onFailure(context, res);
                            }
                        }
						// Every failure clears this topic's page cache, so a later open requests
						// pages from the network instead of replaying them.
						TopicPageCacheUtils.clearTopicPageCache(topicId);
					}

					@Override
					public void onFinish(Object tag) {
                        // Runs after both success and failure: it stops both list indicators,
                        // dismisses any progress dialog and clears floorNum.
                        xlistView.stopRefresh();
                        xlistView.stopLoadMore();
						CustomProgressDialog.dismissDialog();
                        floorNum = 0;
						super.onFinish(tag);
					}
				});
	}

	/**
	 * 显示楼层内容
	 * @param initFirst
	 * @param currentOffset
	 */
    private void showFloors(Floors floors, boolean initFirst, int currentOffset, boolean loadFromCache){
		// Ignores replies for a detached fragment or a request whose offset snapshot no longer
		// matches.
		if (this.getActivity() == null || currentOffset != offset) {
			return;
		}
		if(jumpPageWindow != null){
			jumpPageWindow.closeWindow();
		}
		// 更新当前页码
		if(floors.pager != null){
			// Example: a pager with offset 40, limit 20 and total 50 gives 40 + 20 = 60, which is
			// clamped below to 50.
			totalCount = floors.pager.totalCount;
			offset = floors.pager.offset;
			LIMIT = floors.pager.limit;
		}
		
		// A fresh load takes the topic from the response, refreshes the header and operation
		// fragment, empties the list and allows loading more.
		if (initFirst) {
			topic = floors.topic;
			insetTopicTitle();
			if (topicOpFragment != null) {
				topicOpFragment.refresh(floors);
			}
			comments.clear();
			xlistView.setHasMore(true);

			// 强制刷新数据
			if (!xlistView.isStackFromBottom()) {
				xlistView.setStackFromBottom(true);
			}
			// Turning stack-from-bottom on and then off leaves it off while making the list lay
			// out again for the new data.
			xlistView.setStackFromBottom(false);
		}

		

		// An empty page stops further loading; the "no more replies" dialog appears only for
		// network replies, not cache replays.
		boolean hasFloors = floors.list != null && floors.list.size() > 0;
		if (hasFloors) {
		    List<Floor> floorList = floors.list;
			initCommentList(topic, floorList);
		} else {
		    if(!loadFromCache) {
		        UniversalDialog.showDefailtDialog(context, "没有更多回复了哦");
		    }
		    xlistView.setHasMore(false);
		}
		offset += LIMIT;
		if(offset > totalCount){
			offset = totalCount;
		}
		// Offset is still 0 here only when clamping made it so, for example a total count of 0,
		// which shows the empty state.
		if (offset == DEFAULT_OFFSET) {
			dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
		} else {
			dataStatePromptView.setState(DataStatePromptView.STATE_OK);
		}
	}
	
	@Override
	public void onPause(){
	    // Saves the scroll state before pausing so that loadFloorsFromCache can restore it on the
	    // next open.
	    cachePositionAndTop();
	    super.onPause();
	}

	/**
	 * 重新刷数据
	 */
	private void reFresh() {
		offset = DEFAULT_OFFSET;
		getData(true);
	}

	/**
	 * 跳到指定楼层
	 * @param floor
	 *            楼层
	 */
	private void gotoFloor(int floor) {
		// Loading with initFirst true rebuilds the list from the page that holds this floor;
		// onFinish dismisses the dialog shown next.
		this.floorNum = floor;
		CustomProgressDialog.showDialog(context, true);
		getData(true);
	}
	
	@Override
	public void onRefresh() {
		reFresh();
	}

	@Override
	public void onLoadMore() {
		getData(false);
	}

	@Override
	public void onClick(View v) {
		getActivity().finish();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    // Shows the loading state, then replays cached pages or falls back to a refresh from
	    // offset 0.
	    dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        if(!loadFloorsFromCache()) {
            onRefresh();
        }
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the input bar makes onTouch skip it after the view is gone.
		inputBarFragment = null;
		topicTitleFragment = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent eve) {
		// Touching the list drops focus from the input bar; returning false lets the list still
		// handle the touch.
		if (inputBarFragment != null) {
			inputBarFragment.requestFocus(false);
		}
		return false;
	}

	@Override
	public void onFocusChanged(boolean haveFocus) {
		// Swipe-back is off while the input bar has focus; the cast requires the host activity to
		// be a BaseSwipeBackActivity.
		if (haveFocus) {
			((BaseSwipeBackActivity)getActivity()).setSwipeBackEnable(false);
		} else {
			((BaseSwipeBackActivity)getActivity()).setSwipeBackEnable(true);
		}
	}
	
	
	@Override
	public void onReloadDate() {
		onRefresh();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    // Items are handled only once a topic is known; super is called in every case.
	    if (topic != null) {
	        // Handle item selection
	        switch (item.getItemId()) {
	        case R.id.lz:
	            // Toggling isOnlyLz swaps the icon and reloads from offset 0, because the request
	            // sends it as lz 1 or 0.
	            isOnlyLz = !isOnlyLz;
	            item.setIcon(isOnlyLz?R.drawable.topic_titlebar_only_lz_done:R.drawable.topic_titlebar_only_lz);
	            CustomProgressDialog.showDialog(context, true);
	            reFresh();
	            break;
	        case R.id.share:
	            TopicFragmentUtil.showShareDialog(context, topic);
	            break;
	        case R.id.collect:
	           TopicFragmentUtil.collectTopic(this, topic, null);
	            break;
	        case R.id.jump:
	            // The window is built once, with current floor 1 and the total taken from
	            // lastFloorNum at that moment.
	            if(jumpPageWindow == null){
	                jumpPageWindow = new TopicJumpPageWindow(context);
	                jumpPageWindow.setCurrenFloor(1);
	                jumpPageWindow.setTotalFloor(topic.lastFloorNum);
	                jumpPageWindow.setSureClickListner(new TopicJumpPageWindow.OnGotoFloorClickListener() {
	                    @Override
	                    public void onClick(Dialog dialog, EditText editText, int floor) {
	                        // Only floors from 1 to lastFloorNum are accepted; with lastFloorNum
	                        // 30, entering 31 shows a toast instead.
	                        if(floor>0&&floor<=topic.lastFloorNum){
	                            gotoFloor(floor);
	                        }else{
	                            Toast.makeText(context,context.getString(R.string.topic_collect_nopass_tip), Toast.LENGTH_SHORT).show();
	                        }
	                    }
	                });
	            }
	            jumpPageWindow.showWindow();
	            break;
	        default:
	            break;
	        }
	    }
		return super.onOptionsItemSelected(item);
	}

	class UserClickListener implements View.OnClickListener {
		Context context = null;

		User user = null;

		public UserClickListener(Context context, User user) {
			super();
			this.context = context;
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			// Opens the individual center for the stored user's id, using the context given at
			// construction.
			IndividualCenterActivity.open(context, user.id);
		}
	}
	
	private void cachePositionAndTop(){
	    int position = xlistView.getFirstVisiblePosition();
	    // The position is always saved; the pixel top of the first child is saved only when the
	    // position is inside the comments range and a child exists.
	    TopicPageCacheUtils.setPosition(topicId, position);
        if (position > -1 && position < comments.size()) {
	        final View v = xlistView.getChildAt(0);
	        if (v != null) {
                TopicPageCacheUtils.setTop(topicId, v.getTop());
	        }
	    }
	}

	private boolean loadFloorsFromCache() {
	    boolean hasCache = false;
	    // Cached pages go through showFloors in stored order, with each page's own offset as the
	    // snapshot, so a page applies only when it starts where the previous one ended.
	    List<Floors> listFloors = TopicPageCacheUtils.getCacheFloors(topicId);
        if (!(listFloors.size() == 0)) {
	        for (Floors floors : listFloors) {
	            // Example: cached pages at offsets 0 and 20 with limit 20; the first is a fresh
	            // load that sets offset to 20, so the second matches. Each cached page must carry
	            // a pager.
	            showFloors(floors, floors.pager.offset == DEFAULT_OFFSET, floors.pager.offset, true);
	        }
	        // A missing or non-numeric top is logged, and the list stays where the replay left it.
	        try {
	            String pos = TopicPageCacheUtils.getPosition(topicId);
	            if (pos != null) {
	                Integer position = Integer.parseInt(pos);
	                Integer top = Integer.parseInt(TopicPageCacheUtils.getTop(topicId));
	                xlistView.setSelectionFromTop(position, top);
	            }
	        } catch (Exception e) {
	            Log.e("topic", "loadFloorsFromCache error", e);
	        }
	        // Reports a cache hit whenever the list is non-empty, even if showFloors skipped every
	        // page.
	        hasCache = true;
	       commentsAdapter.notifyDataSetChanged();
	    }
	    return hasCache;
	}

}
