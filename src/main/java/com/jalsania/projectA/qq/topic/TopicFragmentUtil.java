/*
 * Static helpers that share or collect a topic from topic screens. Sharing opens a share dialog
 * with formatted text and the topic link, and on success may report a task through finishTask when
 * a preference flag is set. Collecting shows progress and calls the service, then updates the
 * topic's hasCollected flag and forwards each callback to an optional handler. After a successful
 * collect it may offer sharing through askForCollectShareDialog.
 */
package com.jalsania.projectA.qq.topic;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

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
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

public class TopicFragmentUtil {
    
    public static void showShareDialog(final Context context,final  Topic topic){
        // Delegates with the topic's id and title only.
        showShareDialog(context, topic.id, topic.title);
    }
    
    public static void showShareDialog(final Context context,int topicId, String title) {
        // The share text is the topic_share_content string with the title formatted in.
        new ShareDialog(context, new CommonShareable(String.format(context.getResources().getString(
                R.string.topic_share_content), title)) {
            @Override
            public void onShareFailure(Sharer sharer, ShareResult result) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onShareSuccess(Sharer sharer) {
                Toast.makeText(context, "分享成功!", Toast.LENGTH_SHORT).show();
                // The flag is read from the "TASK" preferences and defaults to false; the result
                // handlers of finishTask do nothing.
                if (context.getSharedPreferences("TASK", 0).getBoolean(
                        "HAS_SHARE_TOPIC_TASK", false)) {
                    NetService.finishTask(2, new NetHandler<Entity>() {
                        @Override
                        public void onSuccess(NetResult result, Entity bean, Object tag) {
                            
                        }
                        
                        @Override
                        public void onFailure(NetResult result, Object tag) {
                            
                        }
                    });
                }
            }
        }.setLink(Topic.getLink(topicId))).show();
    }
    
    /**
     * 收藏话题操作
     * @param fragment
     * @param topic
     * @param collectHanlder
     */
    public static void collectTopic(BaseFragment fragment, final Topic topic, final TopicMoreOperationWindow.CollectNetHandler collectHanlder) {
        // The fragment's activity is captured once and used by every callback below.
        final Context context = fragment.getActivity();
        CustomProgressDialog.showDialog(context, fragment.getString(R.string.topic_collecting), true);
        NetService.collectTopic(fragment, topic.id, new NetHandler<NetBean>() {
            @Override
            public void onSuccess(NetResult result, NetBean response, Object tag) {
                // Success and failure both write hasCollected on the topic object passed in, so
                // callers holding it see the change.
                topic.hasCollected = true;
                UniversalDialog.showDefailtDialog(context, context.getString(R.string.topic_collect_success));
                if (collectHanlder != null) {
                    collectHanlder.onSuccess(result, response, tag);
                }
                // The share prompt is offered only after the handler has been told of success.
                TopicFragmentUtil.askForCollectShareDialog(context, topic);
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                topic.hasCollected = false;
                NetHelper.onFailure(context, result);
                if (collectHanlder != null) {
                    collectHanlder.onFailure(result, tag);
                }
            }

            @Override
            public void onFinish(Object tag) {
                // Always dismisses the progress dialog; a null handler, as TopicFragment passes,
                // skips only the forwarding.
                super.onFinish(tag);
                CustomProgressDialog.dismissDialog();
                if (collectHanlder != null) {
                    collectHanlder.onFinish(tag);
                }
            }
        });

    }
    
	/**
     * 收藏话题第一次操作成功后，询问是否需要分享
     */
    public static void askForCollectShareDialog(final Context context, final Topic topic) {
        SharedPreferences preferences = SharePreferencesUtils.getSharePreferences();
        // The prompt is skipped once this flag is true; this method only reads it and passes the
        // same key on with the listener.
        boolean hasShow = preferences.getBoolean("hasShowCollectShareDialog", false);
        if (!hasShow) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing to share opens the share dialog for the topic that was just
                    // collected.
                    showShareDialog(context, topic);
                }
            };
            TopicActivity.askForNeedShareDialog(context, listener, "hasShowCollectShareDialog");
        }
    }
}
