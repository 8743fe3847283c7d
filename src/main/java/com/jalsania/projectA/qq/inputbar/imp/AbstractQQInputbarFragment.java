/*
 * Builds the concrete input-bar layout: getRootView inflates fragment_inputbar and keeps its two
 * icon rows, and the bind methods look up the commit button, input box and panel displayer by id
 * in that same view. The bind methods go through getView(), which stays null until the inflated
 * view has become the fragment's view, so they only work after that point. Once the providers list
 * is filled, onProvidersReady places each provider's icon in one of the two rows.
 */
package com.jalsania.projectA.qq.inputbar.imp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.IContentProvider;
import com.jalsania.projectA.qq.inputbar.IProviderGroup;
import com.jalsania.projectA.qq.inputbar.PanelDisplayer;
import com.jalsania.projectA.qq.inputbar.imp.provider.SmileProvider;

/**
 * @Description 这个类实现了具体的UI形态
 */
abstract public class AbstractQQInputbarFragment extends AbstractInputbarFragment implements View.OnClickListener, IProviderGroup, PanelDisplayer.IDisplayerListener, View.OnFocusChangeListener {

    /**
     * providerContainer receives the icons of ordinary providers and specialProviderContainer
     * receives SmileProvider icons; both are null until getRootView has run.
     */
    protected LinearLayout providerContainer, specialProviderContainer;

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inputbar, container, false);
        providerContainer = (LinearLayout) view.findViewById(R.id.inputbar_provider_container);
        specialProviderContainer = (LinearLayout) view.findViewById(R.id.inputbar_special_provider_container);
        return view;
    }

    @Override
    protected View bindCommitButton() {
        return getView().findViewById(R.id.inputbar_commit_button);
    }

    @Override
    protected EditText bindInputbox(){
        return (EditText)getView().findViewById(R.id.inputbar_inputbox);
    }

    @Override
    protected PanelDisplayer bindPanelDisplayer() {
        return (PanelDisplayer) getView().findViewById(R.id.inputbar_panel_displayer);
    }

    @Override
    protected void onProvidersReady() {
        // The same params object is passed for every ordinary icon, with a divide1 margin on the
        // left and the right, so two neighbouring icons end up two divide1 widths apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.divide1);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.divide1);
        for(IContentProvider provider : providers){
            // SmileProvider icons are added without these params, so they take the special
            // container's default layout params and get no margins.
            if(provider instanceof SmileProvider){
                //表情特殊处理
                specialProviderContainer.addView(provider.getIcon());
            }else{
                providerContainer.addView(provider.getIcon(), params);
            }
        }
    }

}
