/*
 * Provider whose icon toggles its own panel in the shared PanelDisplayer. The displayer calls
 * onPanelOpened and onPanelClosed, which keep the displaying flag and the icon's selected state in
 * step and run the subclass hooks. The panel view is created once and reused. The flag is saved,
 * and on restore the panel is reopened.
 */
package com.jalsania.projectA.qq.inputbar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 可显示面板的内容提供者
 */
public abstract class AbstractDisplayableContentProvider
extends AbstractContentProvider
implements View.OnClickListener, IDisplayable{
	private static final String DISPLAY_STATE = "DISPLAY_STATE";
	
	public AbstractDisplayableContentProvider(AbstractInputbarFragment fragment) {
		super(fragment);
	}

	@Override
	protected void onIconClick(){
		// Needs setDisplayer to have been called first; the fragment does this in onViewCreated.
		if( displaying ){
			displayer.shutDown();
		}else{
			displayer.display(this);
		}
	}
	
	@Override
	public boolean getDisplayState() {
		return this.displaying;
	}
	
	/**
	 * 面板隐藏时的回调接口
	 * @param displayable
	 */
	protected void onPanelClosed(AbstractDisplayableContentProvider displayable){}
	
	/**
	 * 面板显示的回调接口
	 * @param displayable
	 */
	protected void onPanelOpened(AbstractDisplayableContentProvider displayable){}
	
	@Override
	public final void onPanelClosed() {
		// The flag is set before the hook runs, so the hook already sees the new state through
		// getDisplayState.
		displaying = false;
		onPanelClosed(this);
		icon.setSelected(displaying);
	}
	
	@Override
	public final void onPanelOpened() {
		displaying = true;
		onPanelOpened(this);
		icon.setSelected(this.displaying);
	}
	
	@Override
	public final void setDisplayer(PanelDisplayer displayer){
		this.displayer = displayer;
	}
	
	@Override
	public View getPanel( Context context ){
		// The view is cached, so the displayer re-adds the same view every time this provider is
		// shown.
		if( this.panel == null ){
			this.panel = onCreatePanelView(context);
		}
		return this.panel;
	}
	
	protected abstract View onCreatePanelView(Context context);
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putBoolean(DISPLAY_STATE, displaying);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle inState){
		super.onRestoreInstanceState(inState);
		// Defaults to false when the key is absent. A true value reopens the panel through the
		// displayer, which calls onPanelOpened again.
		displaying = inState.getBoolean(DISPLAY_STATE, false);
		if( displaying ){
			displayer.display(this);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	/////////////////////////////// inner datas/////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	protected PanelDisplayer displayer = null;
	protected boolean displaying = false;
	protected View panel = null;
}
