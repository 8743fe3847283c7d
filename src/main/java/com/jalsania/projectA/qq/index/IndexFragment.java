/*
 * Shows the home recommendation feed: a list whose header holds a CuteStarFragment and whose rows
 * are topics grouped under date headers. Pull-to-refresh, load-more, the menu refresh item and
 * retry from the prompt view all lead to getData. getData requests one page of LIMIT topics
 * through NetService and flattens them into the datas list as TopicWraper rows. The adapter built
 * in onCreate reads that same list, so after each change it is only told to redraw. The page
 * counter and currentDate persist between calls, so load-more continues both the page numbering
 * and the date grouping.
 */
package com.jalsania.projectA.qq.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.cute.CuteStarFragment;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.Topics;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.search.TopicSearchActivity;
import com.jalsania.projectA.qq.stat.StatUtils;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.PinnedSectionListView;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐
 * 
 */
public class IndexFragment extends BaseFragment implements XListView.IXListViewListener,
		DataStatePromptView.IDataStateListener {

	/**
	 * Page size sent with each request; an empty page that comes back turns load-more off.
	 */
	private static final int LIMIT = 10;
	/**
	 * Id given to the header FrameLayout so onActivityCreated can find or place the
	 * CuteStarFragment in it through the child fragment manager.
	 */
	private static final int CUTE_VIEW_ID = 1;
	// data
	private List<TopicWraper> datas;
	/**
	 * Publish time of the last date header added; kept across load-more pages so a page continuing
	 * the same date adds no second header, and cleared on a successful refresh.
	 */
	private String currentDate = null;
	/**
	 * Next page to request, starting at 1; advanced only after a successful non-empty page.
	 */
	private int page = 1;
	// view
	protected PinnedSectionListView listview;
	protected IndexRecommendListAdapter topicAdapter;
	private DataStatePromptView dataStatePromptView;
	private CuteStarFragment cuteFragment;
	/**
	 * Menu refresh item's view, looked up lazily on first tap and hidden and dropped in
	 * onDestroyView.
	 */
	private View refreshView;
	private Animation refreshAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index_square, container, false);
		listview = (PinnedSectionListView) view.findViewById(R.id.listview);
		dataStatePromptView = (DataStatePromptView) view.findViewById(R.id.data_state_prompt_view);
		dataStatePromptView.setListener(this);
		FrameLayout adFrameLayout = new FrameLayout(getActivity());
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		adFrameLayout.setId(CUTE_VIEW_ID);
		adFrameLayout.setLayoutParams(layoutParams);
		// The header is added before setAdapter, the order ListView requires for headers on older
		// platform versions.
		listview.addHeaderView(adFrameLayout); // 添加广告
		listview.setXListViewListener(this);
		// topicAdapter already exists here because the lifecycle runs onCreate first, and it wraps
		// the same datas list that getData fills.
		listview.setAdapter(topicAdapter);
		listview.setPullLoadEnable(true);
		listview.setShadowVisible(false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datas = new ArrayList<TopicWraper>();
		topicAdapter = new IndexRecommendListAdapter(getActivity(), datas);

		initAnimation();
	}

	/**
	 * Leaves refreshAnimation as an endless linear 360° spin about the view's centre, one turn per
	 * 500 ms; onFinish in getData cancels and resets it.
	 */
	private void initAnimation() {
		refreshAnimation = new AnimationSet(false);

		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatMode(Animation.INFINITE);
		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(150);

		refreshAnimation = rotateAnimation;

		scaleAnimation.setInterpolator(new AccelerateInterpolator());

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.index, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroyView() {
		// refreshAnimation is non-null here because onCreate built it before any view existed.
		refreshAnimation.cancel();
		if (refreshView != null) {
			refreshView.setVisibility(View.GONE);
			refreshView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_index_refresh:
			if (refreshView == null) {
				refreshView = getActivity().getWindow().getDecorView().findViewById(R.id.menu_index_refresh);
			}

			// With nothing listed, the blank list shows a loading prompt and refreshes directly;
			// otherwise the list jumps to its first row and runs its own refresh.
			if (datas == null || datas.size() == 0) {
				dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
				onRefresh();
			} else {
				listview.setSelection(0); // 滑倒最顶端
				listview.performRefresh(); // 刷新
			}
			break;
		case R.id.menu_index_search:
			StatUtils.onEvent("searchTopic", "点击首页的搜索按钮");
			TopicSearchActivity.open(getActivity());
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Reuses a CuteStarFragment the child manager already holds under CUTE_VIEW_ID, for
		// example after recreation, and only creates one when none is found; replace then puts it
		// into the header frame.
		cuteFragment = (CuteStarFragment) getChildFragmentManager().findFragmentById(CUTE_VIEW_ID);
		if (cuteFragment == null) {
			cuteFragment = new CuteStarFragment();
		}
		getChildFragmentManager().beginTransaction().replace(CUTE_VIEW_ID, cuteFragment).commit();

		// First load: show the loading prompt, then refresh both the feed and the header fragment.
		dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
		onRefresh();
	}

	/**
	 * A refresh requests page 1 and replaces the list on success; otherwise the current page is
	 * appended. last keeps the counter from before the reset so a failure can restore it: with
	 * page at 3, a failed refresh sends page 1 and then sets page back to 3.
	 */
	private void getData(final boolean refresh) {
		final int last = page;
		if (refresh) {
			page = 1;
		}

		NetService.getRecommendTopics(this, page, LIMIT, new NetHandler<Topics>() {

			@Override
			public void onStart(Object tag) {
				super.onStart(tag);
			}

			@Override
			public void onSuccess(NetResult netResult, Topics topics, Object tag) {
				// Clearing waits for success, so a failed refresh leaves the old rows on screen.
				if (refresh) {
					datas.clear();
					currentDate = null;
				}

				if (topics != null && topics.list != null && topics.list.size() > 0) {
					for (Topic topic : topics.list) {
						if (topic != null && topic.publishTime != null) {

							// A header is inserted whenever publishTime differs from the previous
							// kept topic, so times A, A, B give header A, topic, topic, header B,
							// topic. Null topics and topics without a publish time are skipped.
							if (currentDate == null || !currentDate.equals(topic.publishTime)) {
								currentDate = topic.publishTime;
								datas.add(new TopicWraper(currentDate));
							}
							datas.add(new TopicWraper(topic));
						}
					}
					// Any non-empty list advances the page and keeps load-more on, even if every
					// item was skipped as null.
					++page;
					listview.setHasMore(true);
				} else {
					listview.setHasMore(false);
				}
				topicAdapter.notifyDataSetChanged();

				// The empty prompt appears only when no rows remain at all, so an empty load-more
				// page keeps the existing rows visible.
				if (datas == null || datas.size() == 0) {
					dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
				} else {
					dataStatePromptView.setState(DataStatePromptView.STATE_OK);
				}
			}

			@Override
			public void onFailure(NetResult netResult, Object tag) {
				// With no rows, the error is shown through the prompt view; with rows, the list
				// stays visible and the error is reported without the prompt.
				if (datas == null || datas.size() == 0) {
					NetHelper.onFailure(IndexFragment.this.getActivity(), netResult, dataStatePromptView);
				} else {
					dataStatePromptView.setState(DataStatePromptView.STATE_OK);
					NetHelper.onFailure(IndexFragment.this.getActivity(), netResult);
				}
				page = last;
			}

			@Override
			public void onFinish(Object tag) {
				// Stops both list indicators, because the same handler serves refresh and
				// load-more.
				super.onFinish(tag);
				listview.stopLoadMore();
				listview.stopRefresh();
				refreshAnimation.cancel();
				refreshAnimation.reset();
			}
		});
	}

	@Override
	public void onRefresh() {
		getData(true);
		// The header fragment refreshes with the feed; cuteFragment is assigned in
		// onActivityCreated.
		cuteFragment.refresh();
	}

	@Override
	public void onLoadMore() {
		getData(false);
	}

	/**
	 * Retry from the prompt view does a full refresh.
	 */
	@Override
	public void onReloadDate() {
		onRefresh();
	}

	/**
	 * One list row: either a date header (type 0, date set) or a topic row whose type copies
	 * topic.type. The adapter uses this value as its view type, so topic types must stay within
	 * the adapter's four view types.
	 */
	public static class TopicWraper {
		public int type = -1;
		public String date = null;
		public Topic topic = null;

		/**
		 * topic must be non-null because its type is read here; getData passes only non-null
		 * topics.
		 */
		public TopicWraper(Topic topic) {
			this.topic = topic;
			type = topic.type; // 类型和默认类型一致
		}

		public TopicWraper(String date) {
			this.date = date;
			type = 0; // 因为第一个定义为 0
		}
	}

}
