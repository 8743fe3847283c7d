/*
 * Adds an input-bar button that, when tapped, passes the fragment to an AtHelper bound to the
 * fragment's input box. It adds no panel and leaves the content untouched at commit, reporting
 * success at once.
 */
package com.jalsania.projectA.qq.inputbar.imp.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.at.AtHelper;
import com.jalsania.projectA.qq.inputbar.AbstractContentProvider;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.Commiter;

public class AtProvider extends AbstractContentProvider {
    
    private AtHelper atHelper = null;
    
    public AtProvider(AbstractInputbarFragment fragment){
        super(fragment);
        atHelper = new AtHelper(fragment.getInputbox());
    }

    @Override
    protected void onIconClick() {
        atHelper.request(getFragment());
    }

    @Override
    protected View onGetIconView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.selector_inputbar_button_at);
        return imageView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AtHelper handles the result before the superclass handler runs.
        atHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getName() {
        return "AT";
    }

    @Override
    public void commit(Commiter commiter) {
        commiter.notifySuccess();
    }

}
