/*
 * Builds a profile menu for one user: rows for topics, replies, essence, collections, photos,
 * album, friends and the leave-word board, each opening its own activity, plus an online-time
 * panel. getFragment packs the user, id and label prefix into arguments, and onCreateView reads
 * them in initVariable before anything is rendered. The online-time panel appears only for the
 * logged-in user when Core holds an OnlineTime. A self-rescheduling Handler then refreshes the
 * elapsed time and progress every second and re-enables the coin button at each threshold minute.
 * Tapping the button claims coins from the server, and onDestroy removes pending ticks.
 */
package com.jalsania.projectA.qq.main.individualcenter.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.OnlineGainCoin;
import com.jalsania.projectA.qq.data.entity.OnlineTime;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.individualcenter.onlinetime.OnlineTimeProgress;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.stat.StatUtils;
import com.jalsania.projectA.qq.topic.album.TopicAlbumActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserCollectActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserFriendActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserMobileCuteActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserReplyActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserTopicActivity;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordActivity;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

public class IndividualQuanquanCategoryFragment extends BaseFragment {
	public static final String TAG = "IndividualQuanquanCategoryFragment";
	private static final String KEY_USER = "user";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_ITEM_PREFIX = "itemPrefix";
    /**
     * Message code for the one-second tick; onDestroy removes messages by this code to stop the
     * loop.
     */
    private static final int TICK_WHAT = 2;

	private UserDetail user;
	private int userId;
	private String itemPrefix;
	private Context context;

	private TextView onlineTimeText;
    /**
     * Buffer passed to DateUtils.formatElapsedTime on every tick, so each refresh reuses it
     * instead of allocating a new builder.
     */
    private StringBuilder mRecycle = new StringBuilder(8);
    private OnlineTimeProgress progress;
	
	private TextView gainCoin;
	private LinearLayout gainCoinLayout;
	private ImageView gainCoinIcon;
	/**
	 * Coin thresholds in minutes. They are compared against seconds after multiplying by 60, and
	 * their string forms such as "30" are the keys of onlineTime.status.
	 */
	private final Integer[] onlineCoinTime = { 10, 30, 50, 90 };
	
	/**
	 * The user is optional. When it is null, no KEY_USER entry is written, so initVariable later
	 * reads null for it.
	 */
	public static Bundle getBundle(UserDetail user, int userId, String itemPrefix) {
		Bundle bundle = new Bundle();
		if (user != null) {
			bundle.putSerializable(KEY_USER, user);
		}
		bundle.putInt(KEY_USER_ID, userId);
		bundle.putString(KEY_ITEM_PREFIX, itemPrefix);
		return bundle;
	}

	public static Fragment getFragment(UserDetail user, int userId,
			String itemPrefix) {
		Fragment quanquanCategoryFragment = new IndividualQuanquanCategoryFragment();
		Bundle bundle = getBundle(user, userId, itemPrefix);
		quanquanCategoryFragment.setArguments(bundle);
		return quanquanCategoryFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_individual_quanquan_category, container,
				false);
		initVariable();
		renderQuanquanCategory(view, inflater, container);
		return view;
	}
	
	/**
	 * Must run before renderQuanquanCategory, because every row label reads itemPrefix and the
	 * click handlers read userId and context.
	 */
	private void initVariable() {
		context = getActivity();
		user = (UserDetail) getArguments().getSerializable(KEY_USER);
		userId = getArguments().getInt(KEY_USER_ID);
		itemPrefix = getArguments().getString(KEY_ITEM_PREFIX);
	}

	private void renderQuanquanCategory(View view, LayoutInflater inflater,
			ViewGroup container) {
		ViewGroup onlineTimeColumn = (ViewGroup) view
				.findViewById(R.id.online_time_column);
		renderMyOnlineTimeLayoutView(inflater, onlineTimeColumn);

		// topic item
		TextView topicsTitle = (TextView) view.findViewById(R.id.topics_title);
		topicsTitle.setText(itemPrefix + "的话题");
		ViewGroup topicsList = (ViewGroup) view
				.findViewById(R.id.topics_wrapper);
		topicsList.removeAllViews();
		renderMineItemLayoutView(inflater, topicsList,
				R.drawable.individual_topic, itemPrefix + "的话题",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UCUserTopicActivity.open(context, userId,
								UCUserTopicActivity.NORMAL);
					}
				});
		renderMineItemLayoutView(inflater, topicsList,
				R.drawable.individual_reply, itemPrefix + "的回复",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UCUserReplyActivity.open(context, userId);
					}
				});
		renderMineItemLayoutView(inflater, topicsList,
				R.drawable.individual_essence, itemPrefix + "的精华",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UCUserTopicActivity.open(context, userId,
								UCUserTopicActivity.ENSSENTIAL);
					}
				});
		// 只有自己的页面才能查看自己的收藏
		if (userId < 0) {
			// Unlike the other rows, the collection activity is opened without a user id.
			renderMineItemLayoutView(inflater, topicsList,
					R.drawable.individual_collecting, itemPrefix + "的收藏",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UCUserCollectActivity.open(context);
						}
					});
		}
		// photo item
		TextView photosTitle = (TextView) view.findViewById(R.id.photos_title);
		ViewGroup photosList = (ViewGroup) view
				.findViewById(R.id.photos_wrapper);
		View line2 = (View) view.findViewById(R.id.line2);
		photosTitle.setVisibility(TextView.VISIBLE);
		photosTitle.setVisibility(TextView.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		photosList.removeAllViews();

		photosTitle.setText(itemPrefix + "的照片");
		final String cuteItemName = itemPrefix + "的爆照";
		// A negative userId is replaced by the logged-in user's id from Core. For example, -1
		// becomes getUser_2().id. The photo, album and leave-word rows use this resolved id.
		final int visitUserId = (userId < 0 ? Core.getInstance().getUser_2().id
				: userId);
		renderMineItemLayoutView(inflater, photosList,
				R.drawable.individual_photo, cuteItemName,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UCUserMobileCuteActivity.open(context, visitUserId, cuteItemName);

						// Logs "myCute" when the resolved id equals the current user's id and
						// "taCute" otherwise. This keeps the event names separate for one's own
						// page and another user's page.
						if (Core.getInstance().getUser_2() != null
								&& visitUserId == Core.getInstance()
										.getUser_2().id) {
							StatUtils.onEvent("myCute", "点击我的爆照按钮");
						} else {
							StatUtils.onEvent("taCute", "点击TA的爆照按钮");
						}
					}
				});
		// This label comes from a string resource instead of itemPrefix.
		renderMineItemLayoutView(inflater, photosList,
				R.drawable.individual_topic_photo, getResources().getString(R.string.user_center_topic_album),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TopicAlbumActivity.open(getActivity(),visitUserId);
					}
				});

		// friends item
		TextView friendsTitle = (TextView) view
				.findViewById(R.id.friends_title);
		friendsTitle.setText(itemPrefix + "的伙伴");
		ViewGroup friendsList = (ViewGroup) view
				.findViewById(R.id.friends_wrapper);
		friendsList.removeAllViews();
		renderMineItemLayoutView(inflater, friendsList,
				R.drawable.individual_friend, itemPrefix + "的好友",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UCUserFriendActivity.open(context, userId);
					}
				});
		renderMineItemLayoutView(inflater, friendsList,
				R.drawable.individual_leave_word_icon, itemPrefix + "的留言板",
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = UCLeaveWordActivity.getIntent(getActivity(), visitUserId);
						getActivity().startActivity(intent);
					}
				});
	}

	/**
	 * Each row is inflated unattached and then added together with a divider line, so every row in
	 * a list is followed by its own separator. A null listener leaves the row without a click
	 * handler.
	 */
	private void renderMineItemLayoutView(LayoutInflater inflater,
			ViewGroup root, int imageResourceId, String itemName,
			View.OnClickListener clickListener) {
		View view = inflater
				.inflate(R.layout.fragment_individual_mine_item_container, root, false);
		View line = inflater.inflate(R.layout.fragment_line, root, false);
		ImageView iconView = (ImageView) view
				.findViewById(R.id.individual_mine_item_icon);
		TextView itemNameView = (TextView) view
				.findViewById(R.id.individual_mine_item_name);
		iconView.setImageResource(imageResourceId);
		itemNameView.setText(itemName);
		if (clickListener != null) {
			view.setOnClickListener(clickListener);
		}
		root.addView(view);
		root.addView(line);
	}

	private void renderMyOnlineTimeLayoutView(LayoutInflater inflater,
			ViewGroup root) {
		// 初始化
		ViewGroup container = (ViewGroup) root
				.findViewById(R.id.online_time_wrapper);
		container.removeAllViews();
		// Same resolution as in renderQuanquanCategory: a negative userId means the logged-in
		// user.
		final int visitUserId = (userId < 0 ? Core.getInstance().getUser_2().id
				: userId);
		final OnlineTime onlineTime = Core.getInstance().getOnlineTime();
		// 自己登陆的账号，并且有登陆过才会拉去在线时长数据，才可以写展示这个在线时长的东西
		if (onlineTime == null || !Core.getInstance().isLoginUser(visitUserId)) {
			// The whole column is hidden and no tick message is ever sent, so the handler never
			// runs for this view.
			root.setVisibility(TextView.GONE);
			return;
		}
		View view = inflater.inflate(R.layout.fragment_individual_online_time,
				root, false);
		progress = (OnlineTimeProgress) view.findViewById(R.id.online_time_progress);
		onlineTimeText = (TextView) view.findViewById(R.id.online_time_text);
		root.setVisibility(TextView.VISIBLE);
		container.addView(view);
		// The first tick is sent right after the views are attached. From then on, handleMessage
		// schedules each following tick itself.
		handler.sendMessage(Message.obtain(handler, TICK_WHAT));
		// 领圈币
		gainCoin = (TextView) view.findViewById(R.id.gain_coin_text);
		gainCoinLayout = (LinearLayout) view.findViewById(R.id.online_gain_coin_layout);
		gainCoinIcon = (ImageView) view.findViewById(R.id.online_q_coin_icon);

		// 判断是否可以领取
		boolean canGain = false;
		// A coin can be claimed if any reached threshold is still unclaimed. For example, 2100 s
		// of real time reaches 10 and 30 minutes (600 s and 1800 s). If status "10" is true but
		// "30" is false, canGain becomes true.
		for (Integer time : onlineCoinTime) {
			if (time * 60 <= onlineTime.getRealSeconds()) {
				if (!onlineTime.status.get(time.toString())) {
					canGain = true;
					break;
				}
			}
		}
		setGainCoinEnable(canGain);
		// 领取圈币的事件处理
		gainCoinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent only while the layout is enabled, so it is not sent while
				// the button is in its grey, disabled state.
				if (gainCoinLayout.isEnabled()) {
					CustomProgressDialog.showDialog(context, false);
					// Seconds are truncated to whole minutes, so 1859 s sends 30.
					final int onlineMinues = onlineTime.getRealSeconds() / 60;
					NetService.gainOnlineTimeCoin(
							IndividualQuanquanCategoryFragment.this,
							onlineMinues, new NetHandler<OnlineGainCoin>() {
								public void onSuccess(NetResult result,
										OnlineGainCoin bean, Object t) {
									// 显示成功
									String tips = String.format(
											"你已经在线%s，领取%s圈币成功！",
											onlineTimeText.getText(),
											bean.getCoin);
									UniversalDialog.showDefailtDialog(context,
											tips);
									// 领取成功
									setGainCoinEnable(false);
									
									// After success, every threshold at or below the minutes sent
									// is marked claimed. For example, 35 minutes marks "10" and
									// "30", which keeps the next canGain check from offering them
									// again.
									OnlineTime onlineTime = Core.getInstance().getOnlineTime();
									for (Integer time : onlineCoinTime) {
										if (onlineMinues >= time) {
											onlineTime.status.put(time.toString(), true);
										}
									}
									// Adds the granted coins to the locally held balance so it
									// matches without another fetch.
									Core.getInstance().getUser_2().money += bean
											.getCoin;
								}

								public void onFailure(NetResult result, Object t) {
									UniversalDialog.showDefailtDialog(context,
											result.getDetail());
								}

								// Closes the progress dialog opened before the request was sent.
								public void onFinish(Object t) {
									CustomProgressDialog.dismissDialog();
									super.onFinish(t);
								}
							});
				}
			}
		});

	}
	
	/**
	 * The layout and the icon are enabled or disabled together, and the text colour switches
	 * between the coin colour and gray to show the state.
	 */
	private void setGainCoinEnable(boolean enable) {
		gainCoinLayout.setEnabled(enable);
		gainCoinIcon.setEnabled(enable);
		if (enable) {
			gainCoin.setTextColor(getResources().getColor(R.color.text_online_coin));
		} else {
			gainCoin.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The value is read fresh from Core on every tick, so the text and progress follow the
            // shared OnlineTime object.
            int onlineSeconds = Core.getInstance().getOnlineTime().getRealSeconds();
            onlineTimeText.setText(DateUtils.formatElapsedTime(mRecycle, onlineSeconds));
            // The next tick is queued before the progress bar and button are updated, and this
            // continues until onDestroy removes TICK_WHAT.
            sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);

            //设置进度条
            progress.setProgress(onlineSeconds);

            //设置领取按钮可用性
            for (Integer coinTime : onlineCoinTime) {
                // Only the tick that lands exactly on a threshold second enables the button, for
                // example 1800 for 30 minutes. Ticks never disable it.
                if (onlineSeconds == coinTime * 60) {
                    setGainCoinEnable(true);
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removing the pending tick ends the chain, since each tick is what queues the next.
        if (handler != null) {
            handler.removeMessages(TICK_WHAT);
        }
        super.onDestroy();
    }
}
