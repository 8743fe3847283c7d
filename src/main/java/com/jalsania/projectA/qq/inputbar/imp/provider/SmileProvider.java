/*
 * Provides the smiley button whose panel is a SmilePanelView bound to the fragment's input box. At
 * commit it replaces the commiter's content with the HTML that getHtmlCode builds from that
 * content, then reports success at once.
 */
package com.jalsania.projectA.qq.inputbar.imp.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.inputbar.AbstractDisplayableContentProvider;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.Commiter;
import com.jalsania.projectA.qq.smile.SmilePanelView;

public class SmileProvider extends AbstractDisplayableContentProvider {
    
    private SmilePanelView smileHelper = null;
    
    public SmileProvider(AbstractInputbarFragment fragment){
        super(fragment);
        smileHelper = new SmilePanelView(fragment.getActivity());
        // The panel is tied to the input box here, before the panel view is ever requested.
        smileHelper.init(fragment.getInputbox());
    }

    @Override
    protected View onCreatePanelView(Context context) {
        return smileHelper;
    }

    @Override
    protected View onGetIconView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.selector_inputbar_smile);
        return imageView;
    }

    @Override
    public String getName() {
        return "SMILE";
    }

    @Override
    public void commit(Commiter commiter) {
        commiter.setContent(smileHelper.getHtmlCode(commiter.getContent()));
        commiter.notifySuccess();
    }

}
