/*
 * Reply bar for one topic floor. The topic, floor and target user ids come from saved state,
 * fragment arguments or the setters. createCommiter captures the current input text and sends
 * non-empty text to uploadContent. uploadContent formats the text and blocks a second call while
 * one is in flight. It also refuses the same text within a minute of the last success, then posts
 * it with addCommentForFloor. A -8 failure opens a verify dialog that stores the code and
 * resubmits, and -5 opens login. isCommiting is cleared in onFinish, and lastCommitedContent is
 * recorded on success.
 */
package com.jalsania.projectA.qq.inputbar.imp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.inputbar.Commiter;
import com.jalsania.projectA.qq.inputbar.IContentProvider;
import com.jalsania.projectA.qq.inputbar.imp.provider.AtProvider;
import com.jalsania.projectA.qq.inputbar.imp.provider.SmileProvider;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.topic.TopicVerifyDialog;
import com.jalsania.projectA.qq.utils.TextViewUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

import java.util.Date;
import java.util.List;

/**
 * @Description 楼层回复栏
 */
public class FloorInputbarFragment extends AbstractQQInputbarFragment {
	
	public static final String TOPIC_ID = "TOPIC_ID";
	public static final String FLOOR_ID = "FLOOR_ID";
	public static final String TARGET_USER_ID = "TARGET_USER_ID";
	
	protected int topicId;
	/**
	 * floorId and targetUserId stay 0 unless set; a missing key in saved state or arguments also
	 * gives 0.
	 */
	protected int floorId = 0;
	protected int targetUserId = 0;
	
	/**
	 * Sent with every request; it is set only by the verify dialog's click and reset to null after
	 * each -8 failure.
	 */
	private String verifyCode = null;
    /** 是否正在提交评论 ， 主要作用就是防止重复提交*/
    private boolean isCommiting = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null) {
			topicId = savedInstanceState.getInt(TOPIC_ID, 0);
			floorId = savedInstanceState.getInt(FLOOR_ID, 0);
			targetUserId = savedInstanceState.getInt(TARGET_USER_ID, 0);
		}
		
		// Arguments are read after saved state, so when both exist the argument values win. They
		// also overwrite anything a setter assigned before onCreate.
		if(getArguments() != null) {
			topicId = getArguments().getInt(TOPIC_ID, 0);
			floorId = getArguments().getInt(FLOOR_ID, 0);
			targetUserId = getArguments().getInt(TARGET_USER_ID, 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(TOPIC_ID, topicId);
		outState.putInt(FLOOR_ID, floorId);
		outState.putInt(TARGET_USER_ID, targetUserId);
	}

	@Override
	public void setupContentProviders(List<IContentProvider> providers) {
        providers.add(new SmileProvider(this));
        providers.add(new AtProvider(this));
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setFloorId(int floorId) {
		this.floorId = floorId;
	}

	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}
    
    @Override
    protected Commiter createCommiter() {
        // The text is read from inputbox when the commiter is created, so later edits are not part
        // of this commit.
        return new Commiter(this,inputbox.getText().toString() ){
            @Override
            protected void commitContent(Commiter commiter) {
                if (!TextUtils.isEmpty(getContent())) {
                    uploadContent(commiter,getContent());
                }else{
                    // Empty text fails with "no datas" without any network call.
                    commiter.notifyFailure("no datas");
                }
            }
        };
    }

    /**
     * 提交评论内容，特殊界面可重写该方法
     * @param commiter
     * @param content
     */
    protected void uploadContent(final Commiter commiter, final String content) {
        // While a request is in flight, a second call returns silently and the commiter is never
        // notified.
        if (!isCommiting) {
            isCommiting = true;
        } else {
            return;
        }

        final String newContent = TextViewUtils.formateSubmitContent(content);

        //判断是否重复评论
        if (lastCommitedContent != null && lastCommitedContent.isRepeatCommit(newContent)) {
            UniversalDialog.showDefailtDialog(getActivity(), "已提交成功，不用重复提交啦！");
            // No request is made here, so onFinish will not clear the flag; it has to be cleared
            // now.
            isCommiting = false;
            return;
        }

        final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(getActivity(), getResources().getString(R.string.topic_submiting), false);

        NetService.addCommentForFloor(this, topicId, floorId, targetUserId, verifyCode, newContent, new NetHandler<Entity>() {
            @Override
            public void onFailure(NetResult res, Object tag) {
                progressDialog.dismiss();
                // On -8 the verify dialog's click stores the entered code and calls uploadContent
                // again with the original unformatted content, which is formatted once more. That
                // retry only proceeds if isCommiting has been cleared by then.
                if(res.getCode() == -8) {
                	//需要验证码：弹出验证对话框，输入后带验证码重新提交
                	final TopicVerifyDialog verifyDialog = new TopicVerifyDialog(getActivity());
                	verifyDialog.showDialog(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							verifyCode = verifyDialog.getCode().toString();
							uploadContent(commiter,content);
						}
					});
                	// A non-null code means this failure followed a verify attempt, so the error
                	// is shown only then. Clearing the code afterwards means the next plain
                	// submission sends none.
                	if(verifyCode != null)
                		NetHelper.onFailure(getActivity(), res);
                	verifyCode = null;
                } else if(res.getCode() == -5) {
        			LoginActivity.open(getActivity());
        		} else {
        			NetHelper.onFailure(getActivity(), res);
        			commiter.notifyFailure(res.getDetail());
        		}
            }

            @Override
            public void onSuccess(NetResult result, Entity entity, Object tag) {
            	progressDialog.dismiss();
            	UniversalDialog.showDefailtDialog(getActivity(), "回复成功");
                commiter.notifySuccess(); //通知commiter评论成功
                // Recorded only on success, so a failed post can be retried with the same text at
                // once.
                lastCommitedContent = new ContentWidthTime(newContent);
            }

            @Override
            public void onFinish(Object tag) {
            	// The flag is reset here instead of in onSuccess and onFailure, so it covers both
            	// outcomes.
            	isCommiting = false;
            }
        });
    }

    /**
     * Holds the last successfully posted text and the time it was recorded, for the one-minute
     * repeat check.
     */
    private class ContentWidthTime {
        /**  1分钟过期*/
        private final static long expire = 60 * 1000;

        private String content;
        private long timeStamp;

        public ContentWidthTime(String content) {
            this.content = content;
            this.timeStamp = new Date().getTime();
        }

        public boolean isRepeatCommit(String comment) {
            boolean result = false;
            if (content.equals(comment)) {
                //判断过期
                long now = new Date().getTime();
                // The comparison is strict, so text repeated exactly 60000 ms later is no longer
                // treated as a repeat.
                if (now - timeStamp < expire) {
                    result = true;
                }
            }
            return result;
        }
    }

    private ContentWidthTime lastCommitedContent;
}
