/*
 * Builds a drop-down popup with three actions for one topic: collect, jump to a floor, and share.
 * The constructor inflates the popup once through initPopupWindow, and each later call only
 * refreshes the collect row from topic.hasCollected. All three rows share one inner click
 * listener. Collect goes through collectTopic, which shows a progress dialog, sends the request,
 * updates hasCollected and then forwards to a CollectNetHandler. Jump hides this popup and opens a
 * reused TopicJumpPageWindow fed with the floor values set earlier through the setters. Share
 * opens a ShareDialog.
 */
package com.jalsania.projectA.qq.topic;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.SharePreferencesUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.share.CommonShareable;
import com.jalsania.projectA.qq.utils.share.ShareDialog;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

/**
 * Topic更多操作弹出显示通用类
 *
 */
public class TopicMoreOperationWindow {
	/**
	 * Created on the first initPopupWindow call from the constructor, so isShowing, showWindow and
	 * dismissWindow can call it without a null check.
	 */
	private PopupWindow moreOperationWindow = null;
	private LinearLayout moCollectLy = null;	// 收藏布局
	private LinearLayout moJumpLy = null;	// 跳页布局
	private LinearLayout moShare = null;// 分享布局
	/**
	 * Created on the first jump click and reused afterwards; closeJumpWindow does nothing until
	 * then.
	 */
	private TopicJumpPageWindow jumpPageWindow;
	private LayoutInflater inflater;
	private Topic topic;
	private Context context;
	private BaseFragment fragment;
	
	/**
	 * Read only when the jump row is clicked, so the setters must run before that click; each
	 * field stays 0 if its setter was never called.
	 */
	private int totalCount;
	private int currentFloor;
	private TopicJumpPageWindow.OnGotoFloorClickListener floorClickListener;
	
	public TopicMoreOperationWindow(BaseFragment fragment, Topic topic) {
		this.fragment = fragment;
		context = fragment.getActivity();
		inflater = LayoutInflater.from(fragment.getActivity());
		this.topic = topic;
		initPopupWindow(topic);
	}

	public boolean isShowing() {
		return moreOperationWindow.isShowing();
	}

	public PopupWindow showWindow(ViewGroup parent, int x, int y) {
		moreOperationWindow.showAsDropDown(parent, x, y);
		return moreOperationWindow;
	}

	public void setTopicTotalCount(int count) {
		totalCount = count;
	}
	
	public void setCurrentFloor(int number) {
		// Values below 1 are raised to the first floor: 0 or -3 give 1, while 5 stays 5.
		currentFloor = number <= 0 ? 1 : number;
	}
	
	public void setFloorClickListener(TopicJumpPageWindow.OnGotoFloorClickListener listener) {
		floorClickListener = listener;
	}
	
	public PopupWindow dismissWindow() {
		moreOperationWindow.dismiss();
		return moreOperationWindow;
	}

	/**
	 * 主要功能实现
	 */
	public void initPopupWindow(Topic topic) {
		// Inflation and listener wiring happen once. The listener keeps the topic from this first
		// call, so later calls with another topic change only the collect row's display.
		if (moreOperationWindow == null) {
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.topic_more_operation, null, false);
			moreOperationWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			moreOperationWindow.setFocusable(true);
			moreOperationWindow.setTouchable(true);
			moreOperationWindow.setOutsideTouchable(true);
			moreOperationWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.opacity));
			moCollectLy = (LinearLayout) layout.findViewById(R.id.topic_op_collect);
			moJumpLy = (LinearLayout) layout.findViewById(R.id.topic_op_jump_page);
			moShare = (LinearLayout) layout.findViewById(R.id.topic_op_share);
			MoreOperationWindowClickListener listener = new MoreOperationWindowClickListener(topic);
			moCollectLy.setOnClickListener(listener);
			moJumpLy.setOnClickListener(listener);
			moShare.setOnClickListener(listener);
		}
		
		// Runs on every call, which lets the collect success callback reapply the row after
		// hasCollected turns true.
		TextView moCollectTv = (TextView) moCollectLy.findViewById(R.id.topic_op_collect_text);// 收藏布局上的 TextView
		moCollectTv.setText(context.getString(topic.hasCollected ? R.string.topic_collect_haved : R.string.topic_collect_normal));
		ImageView moCollectIv = (ImageView) moCollectLy.findViewById(R.id.topic_op_collect_icon);// 收藏布局上的 ImageView
		moCollectIv.setImageResource(topic.hasCollected ? R.drawable.topic_collect_button_click : R.drawable.topic_collect_button);
		// A collected topic disables its row, so it cannot be collected a second time from this
		// popup.
		moCollectLy.setEnabled(!topic.hasCollected);
	}
	
	
	public class MoreOperationWindowClickListener implements OnClickListener {

		private Topic topic;
		
		public MoreOperationWindowClickListener(Topic topic) {
			this.topic = topic;
		}
		
		public void showShareDialog() {// 分享对话框的展示
			ShareDialog sDialog = new ShareDialog(context, new CommonShareable(String.format(context.getResources().getString(R.string.topic_share_content), topic.title)) {

				@Override
				public void onShareSuccess(Sharer sharer) {
					// The task request is sent only when the HAS_SHARE_TOPIC_TASK flag in the TASK
					// preferences is true; both of its callbacks ignore the result.
					SharedPreferences pre = context.getSharedPreferences("TASK",0);
					boolean hasShareTopic = pre.getBoolean("HAS_SHARE_TOPIC_TASK", false);
					if (hasShareTopic) {
						NetService.finishTask(2, new NetHandler<Entity>() {

							@Override
							public void onSuccess(NetResult result, Entity bean,
									Object tag) {
								return;
							}

							@Override
							public void onFailure(NetResult result, Object tag) {
								return;
							}
						});
					}
				}

			}.setLink(topic.getLink()));
			sDialog.show();
		}

		public void AskForCollectShareDialog() {// 首次收藏时,提示要分享
			boolean hasShow = SharePreferencesUtils.getSharePreferences().getBoolean("hasShowCollectShareDialog", false);
			// The prompt appears only while the hasShowCollectShareDialog flag is false. Its
			// confirm button opens the same share dialog as the share row.
			if (!hasShow) {
				TopicActivity.askForNeedShareDialog(context, new OnClickListener() {

					@Override
					public void onClick(View v) {
						showShareDialog();
					}
				}, "hasShowCollectShareDialog");
			}
		}

		@Override
		public void onClick(final View view) {
			switch (view.getId()) {
			case R.id.topic_op_collect:
				
				// The row is disabled before the request so that repeated taps send no duplicate
				// requests. Failure enables it again; success leaves it disabled because
				// hasCollected is now true.
				view.setEnabled(false);
				
				collectTopic(fragment, topic, new CollectNetHandler() {

					@Override
					public void onSuccess(NetResult result, NetBean bean, Object tag) {
						initPopupWindow(topic);

						AskForCollectShareDialog();
					}

					@Override
					public void onFailure(NetResult result, Object tag) {
						view.setEnabled(true);
					}

					@Override
					public void onFinish(Object tag) {
						
					}
				});
				
				break;
			case R.id.topic_op_jump_page:
				// This popup is dismissed before the jump window opens, so only one popup is on
				// screen.
				moreOperationWindow.dismiss();
				
				if (jumpPageWindow == null) {
					jumpPageWindow = new TopicJumpPageWindow(context);
				}
				// The jump window is reconfigured on every click, so values set since the last
				// jump take effect.
				jumpPageWindow.setCurrenFloor(currentFloor);
				jumpPageWindow.setTotalFloor(totalCount);
				jumpPageWindow.setSureClickListner(floorClickListener);
				jumpPageWindow.showWindow();

				break;
			case R.id.topic_op_share:
				showShareDialog();
				break;
			}
		}
	}
	
	public void closeJumpWindow() {
		if (jumpPageWindow != null) {
			jumpPageWindow.closeWindow();
		}
	}
	
	public void collectTopic(final BaseFragment fragment, final Topic topic, final CollectNetHandler collectHanlder) {
		// The progress dialog shown here is dismissed only in onFinish, whatever the outcome.
		CustomProgressDialog.showDialog(fragment.getActivity(), fragment.getString(R.string.topic_collecting), true);
		NetService.collectTopic(fragment, topic.id, new NetHandler<NetBean>() {
			@Override
			public void onSuccess(NetResult result, NetBean bean, Object tag) {
				// The flag is updated before the caller's handler runs, so its initPopupWindow
				// call sees the collected state.
				topic.hasCollected = true;
				UniversalDialog.showDefailtDialog(context, context.getString(R.string.topic_collect_success));
				collectHanlder.onSuccess(result, bean, tag);
			}
			@Override
			public void onFailure(NetResult result, Object tag) {
				topic.hasCollected = false;
				// The error is reported here first, then the caller's handler runs, which
				// re-enables the row.
				NetHelper.onFailure(context, result);
				collectHanlder.onFailure(result, tag);
			}
			
			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				CustomProgressDialog.dismissDialog();
				collectHanlder.onFinish(tag);
			}
		});		
	}
	
	/**
	 * Lets a caller react to the collect result after collectTopic has updated the topic and shown
	 * its own dialogs.
	 */
	public interface CollectNetHandler {
		public abstract void onSuccess(NetResult result, NetBean bean, Object tag);
		
		public abstract void onFailure(NetResult result, Object tag);
		
		public abstract void onFinish(Object tag);
	}
}
