/*
 * Comment input bar that posts through NetService.submitCommonComment rather than the floor-reply
 * call, using the topicId, floorId and targetUserId fields inherited from FloorInputbarFragment.
 * It skips the parent's commit lock, duplicate-content check and verify-code retry. Subclasses
 * supply three prompt hooks, and each hook runs after the built-in handling in its callback.
 */
package com.jalsania.projectA.qq.inputbar.imp;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.inputbar.Commiter;
import com.jalsania.projectA.qq.inputbar.IContentProvider;
import com.jalsania.projectA.qq.inputbar.imp.provider.SmileProvider;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.TextViewUtils;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

import java.util.List;

abstract public class CommonCommentInputBarFragment extends FloorInputbarFragment {


    @Override
    public void setupContentProviders(List<IContentProvider> providers) {
        // Replaces the parent's provider list, which also adds AtProvider, so this bar offers only
        // smileys.
        providers.add(new SmileProvider(this));
    }

    @Override
    protected void uploadContent(final Commiter commiter, String content) {
        // The formatted text, not the raw input, is what gets sent.
        content = TextViewUtils.formateSubmitContent(content);
        // The dialog is dismissed only in onFinish, not in the success or failure callbacks.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog(getActivity(), getResources().getString(R.string.topic_submiting), false);
        NetService.submitCommonComment(this, topicId, floorId, targetUserId, content, new NetHandler<Entity>() {

            @Override
            public void onFailure(NetResult res, Object tag) {
            	//未登录时打开登录界面
        		if(res.getCode() == -5) {
        			// Code -5 opens the login screen, and any other code goes to
        			// NetHelper.onFailure; neither branch calls commiter.notifyFailure.
        			LoginActivity.open(getActivity());
        		} else {
        			NetHelper.onFailure(getActivity(), res);
        		}
                CommonCommentInputBarFragment.this.onFailurePrompt(res, tag);
            }

            @Override
            public void onSuccess(NetResult result, Entity entity, Object tag) {
                commiter.notifySuccess();
                CommonCommentInputBarFragment.this.onSuccessPrompt(result, entity, tag);
            }

            @Override
            public void onFinish(Object tag) {
                // Order in onFinish: parent handling first, then the dialog is closed, then the
                // subclass hook runs.
                super.onFinish(tag);
                dialog.dismiss();
                CommonCommentInputBarFragment.this.onFinishedPrompt(tag);
            }

        });
    }

    /**
     * Called after commiter.notifySuccess, so the commiter has already been told before the
     * subclass prompt appears.
     */
    public abstract void onSuccessPrompt(NetResult result,Entity entity, Object tag);

    public abstract void onFailurePrompt(NetResult res, Object tag);

    public abstract void onFinishedPrompt(Object tag);

}
