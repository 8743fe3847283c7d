/*
 * Shows moderation actions for a topic: set or cancel top, global top and essential, lock or
 * unlock, and delete. onCreateView inflates the panel hidden and maps each id in mapKeys to its
 * TextView. refresh, which needs that map, shows the panel only to logged-in users with management
 * power. It picks which button of each set/cancel pair is visible and attaches one click listener.
 * Each click builds a TopicOpHandler whose request chooses the TopicOpClient call and whose
 * setVisibility flips buttons after success. Once any operation finishes, clearCache makes onPause
 * drop this topic's cached pages.
 */
package com.jalsania.projectA.qq.topic;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.common.RoleUtils;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.Floors;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.network.cache.TopicPageCacheUtils;
import com.jalsania.projectA.qq.network.client.TopicOpClient;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

/**
 * 功能列表Fragment
 */
public class TopicOpFragment extends BaseFragment {

	private View rootView;
	/**
	 * Keyed by the view ids in mapKeys. Each id must exist in the layout, because later lookups
	 * call methods on the result with no null check.
	 */
	private SparseArray<TextView> textMap;
	/**
	 * Stays null until refresh reaches a managed topic; onPause checks for null before using it.
	 */
	private Integer topicId;
	/**
	 * Set in the onFinish of any operation, whether it succeeded or failed.
	 */
	private boolean clearCache = false;

	private int[] mapKeys = { R.id.set_top, R.id.cancel_top, R.id.set_global_top, R.id.cancel_global_top, R.id.essential,
			R.id.cancel_essential, R.id.lock, R.id.unlock, R.id.delete_topic };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.topic_op_fragment, container, false);
		// Stays hidden until refresh confirms that the user has management rights.
		rootView.setVisibility(View.GONE);
		textMap = new SparseArray<TextView>();
		for (int viewId : mapKeys) {
			TextView textView = (TextView) rootView.findViewById(viewId);
			textMap.put(viewId, textView);
		}
		return rootView;
	}

	public void refresh(final Floors floors) {

		// Hiding first keeps the panel hidden on every early return below, for example after
		// logout or for a user without rights.
		rootView.setVisibility(View.GONE);
		if (floors.topic == null || !Core.getInstance().hasLogin()) {
			return;
		}

		// Rights come from the role or from the super manager flag; either one is enough.
		boolean hasManagePowe = RoleUtils.hasManagePower(floors.role) || floors.isSuperManager;
		if (!hasManagePowe) {
			return;
		}

		rootView.setVisibility(View.VISIBLE);

		final Topic topic = floors.topic;
		topicId = topic.id;

		// Each pair shows exactly one button. For a quality topic, essential is hidden and cancel
		// essential is shown.
		setEssentialVisibility(topic.isQuality() ? View.GONE : View.VISIBLE);
		setLockVisibility(topic.isLock() ? View.GONE : View.VISIBLE);

		// A deputy master never sees the top pair. Other non-super managers see it unless the
		// topic is globally on top. The global pair is always hidden here.
		if (!floors.isSuperManager) {// 非超级管理员
			if (RoleUtils.isDeputyMaster(floors.role)) {// 副版主
				textMap.get(R.id.set_top).setVisibility(View.GONE);
				textMap.get(R.id.cancel_top).setVisibility(View.GONE);
			} else {
				if (topic.isGlobalTop()) {
					textMap.get(R.id.set_top).setVisibility(View.GONE);
					textMap.get(R.id.cancel_top).setVisibility(View.GONE);
				} else {
					setTopButtonVisibility(topic.isTop() ? View.GONE : View.VISIBLE);
				}
			}
			textMap.get(R.id.set_global_top).setVisibility(View.GONE);
			textMap.get(R.id.cancel_global_top).setVisibility(View.GONE);
		} else {// 超级管理员
			// For a globally topped topic, cancel global is shown and both top buttons are hidden.
			// Otherwise set global is shown and the top pair follows isTop.
			setGlobalVisibility(topic.isGlobalTop() ? View.GONE : View.VISIBLE);
			if (!topic.isGlobalTop()) {// 不是全局置顶的话
				setTopButtonVisibility(!topic.isTop() ? View.VISIBLE : View.GONE);
			} else {// 是全局置顶的话
				textMap.get(R.id.set_top).setVisibility(View.GONE);
				textMap.get(R.id.cancel_top).setVisibility(View.GONE);
			}
		}

		// Rebuilt on every refresh, so clicks act on the latest floors and topic.
		View.OnClickListener opClickListener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.essential:
					new TopicOpHandler() {
						// Essential, lock, unlock and delete also send topic.group.id; the top and
						// global-top calls send only topicId.
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							TopicOpClient.setTopicEssential(fragment, topic.group.id, topicId, netHandler);
						}

						protected void setVisibility() {
							setEssentialVisibility(View.GONE);
						}
					}.operate(getTips(R.string.confirm_set_essential), getTips(R.string.set_essential_success), TopicOpFragment.this,
							topic);
					break;
				case R.id.cancel_essential:
					new TopicOpHandler() {
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							TopicOpClient.cancelTopicEssential(fragment, topic.group.id, topicId, netHandler);
						}

						protected void setVisibility() {
							setEssentialVisibility(View.VISIBLE);
						}
					}.operate(getTips(R.string.confirm_cancel_essential), getTips(R.string.cancel_essential_success), TopicOpFragment.this,
							topic);
					break;
				case R.id.set_top:
					new TopicOpHandler() {
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							TopicOpClient.setTopicTop(fragment, topicId, netHandler);
						}

						protected void setVisibility() {
							setTopButtonVisibility(View.GONE);
						}
					}.operate(getTips(R.string.confirm_set_top), getTips(R.string.set_top_success), TopicOpFragment.this, topic);
					break;
				case R.id.cancel_top:
					new TopicOpHandler() {
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							// Cancel top and cancel global top send the same client call.
							TopicOpClient.cancelTopicTopOrGlobalTop(fragment, topicId, netHandler);
						}

						protected void setVisibility() {
							setTopButtonVisibility(View.VISIBLE);
						}
					}.operate(getTips(R.string.confirm_cancel_top), getTips(R.string.cancel_top_success), TopicOpFragment.this, topic);
					break;
				case R.id.set_global_top:
					new TopicOpHandler() {
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							TopicOpClient.setTopicGlobalTop(fragment, topicId, netHandler);
						}

						protected void setVisibility() {
							setGlobalVisibility(View.GONE);
						}
					}.operate(getTips(R.string.confirm_set_global_top), getTips(R.string.set_global_top_success), TopicOpFragment.this,
							topic);
					break;
				case R.id.cancel_global_top:
					new TopicOpHandler() {
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							TopicOpClient.cancelTopicTopOrGlobalTop(fragment, topicId, netHandler);
						}

						protected void setVisibility() {
							setGlobalVisibility(View.VISIBLE);
							// After global top is cancelled, a deputy master keeps the top pair
							// hidden, matching refresh; other roles get set top back.
							if (!RoleUtils.isDeputyMaster(floors.role))
								setTopButtonVisibility(View.VISIBLE);
						}
					}.operate(getTips(R.string.confirm_cancel_global_top), getTips(R.string.cancel_global_top_success),
							TopicOpFragment.this, topic);
					break;
				case R.id.lock:
					new TopicOpHandler() {
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							TopicOpClient.lockTopic(fragment, topic.group.id, topicId, netHandler);
						}

						protected void setVisibility() {
							setLockVisibility(View.GONE);
						}
					}.operate(getTips(R.string.confirm_lock_topic), getTips(R.string.lock_topic_success), TopicOpFragment.this, topic);
					break;
				case R.id.unlock:
					new TopicOpHandler() {
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							TopicOpClient.unlockTopic(fragment, topic.group.id, topicId, netHandler);
						}

						protected void setVisibility() {
							setLockVisibility(View.VISIBLE);
						}
					}.operate(getTips(R.string.confirm_cancel_lock_topic), getTips(R.string.cancel_lock_topic_success),
							TopicOpFragment.this, topic);
					break;
				case R.id.delete_topic:
					new TopicOpHandler() {
						protected void request(BaseFragment fragment, Topic topic, NetHandler<Entity> netHandler) {
							TopicOpClient.deleteTopic(fragment, topic.group.id, topicId, netHandler);
						}

						protected void setVisibility() {
							// Delete closes the whole activity instead of flipping buttons.
							getActivity().finish();
						}
					}.operate(getTips(R.string.confirm_delete_topic), getTips(R.string.delete_topic_success), TopicOpFragment.this, topic);
					break;
				}
			}

		};

		// The listener goes on all nine buttons, including the hidden ones, so visibility alone
		// decides what can be tapped.
		for (int i = 0; i < mapKeys.length; i++) {
			textMap.get(mapKeys[i]).setOnClickListener(opClickListener);
		}
	}

	@Override
	public void onPause() {
		// The cache is cleared only after at least one operation has completed on a known topic.
		if (clearCache && topicId != null) {
			TopicPageCacheUtils.clearTopicPageCache(topicId);
		}
		super.onPause();
	}

	private void setTopButtonVisibility(int visibility) {
		textMap.get(R.id.set_top).setVisibility(visibility);
		textMap.get(R.id.cancel_top).setVisibility(getAntiVisibility(visibility));
	}

	private void setEssentialVisibility(int visibility) {
		textMap.get(R.id.essential).setVisibility(visibility);
		textMap.get(R.id.cancel_essential).setVisibility(getAntiVisibility(visibility));
	}

	private void setGlobalVisibility(int visibility) {
		textMap.get(R.id.set_global_top).setVisibility(visibility);
		textMap.get(R.id.cancel_global_top).setVisibility(getAntiVisibility(visibility));
	}

	private void setLockVisibility(int visibility) {
		textMap.get(R.id.lock).setVisibility(visibility);
		textMap.get(R.id.unlock).setVisibility(getAntiVisibility(visibility));
	}

	private int getAntiVisibility(int visibility) {
		// Any value other than VISIBLE, such as GONE or INVISIBLE, maps to VISIBLE, so a pair
		// always shows one button.
		return visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
	}

	private String getTips(int id) {
		return getActivity().getResources().getString(id);
	}

	/**
	 * Each subclass supplies the request to send and the button change to apply. operate adds the
	 * confirm step and the result dialogs around them.
	 */
	abstract class TopicOpHandler {
		abstract protected void request(final BaseFragment baseFragment, final Topic topic, NetHandler<Entity> netHandler);

		abstract protected void setVisibility();

		public void operate(final String confirmTips, final String successTips, final BaseFragment fragment, final Topic topic) {
			UniversalConfirmDialog dialog = new UniversalConfirmDialog(getActivity(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomProgressDialog dialog = new CustomProgressDialog(getActivity());

					request(fragment, topic, new NetHandler<Entity>() {
						@Override
						public void onSuccess(NetResult result, Entity bean, Object tag) {
							// Buttons change only on success. On failure the server's detail text
							// is shown and the buttons stay as they were.
							UniversalDialog.showDefailtDialog(getActivity(), successTips);
							setVisibility();
						}

						@Override
						public void onFailure(NetResult result, Object tag) {
							UniversalDialog.showDefailtDialog(getActivity(), result.getDetail());
						}

						public void onFinish(Object tag) {
							dialog.dismiss();
							// Set on both success and failure, so any attempted operation clears
							// the topic cache on the next pause.
							clearCache = true;
							super.onFinish(tag);
						};
					});
				}
			});
			// The request is sent only from the confirm button's click, so cancelling the dialog
			// sends nothing.
			dialog.showDialog(confirmTips);
		}
	}
}
