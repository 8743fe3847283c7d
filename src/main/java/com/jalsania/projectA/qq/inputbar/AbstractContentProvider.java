/*
 * Base for an input-bar content provider. It builds its icon from the owning fragment's activity
 * and turns taps on that icon into onIconClick. It also supplies empty defaults for reset, saved
 * state, activity results and the fragment lifecycle hooks that the fragment forwards.
 */
package com.jalsania.projectA.qq.inputbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 内容提供者抽象类
 */
public abstract class AbstractContentProvider
implements IContentProvider, View.OnClickListener{
	private final static String ICON_TAG = "ICON_TAG";
	
	private AbstractInputbarFragment fragment = null;
	
	/**
	 * The fragment must already be attached, because the icon is built from getActivity().
	 * onGetIconView runs inside this constructor, before subclass field initializers, so it must
	 * not rely on subclass fields.
	 */
	public AbstractContentProvider(AbstractInputbarFragment fragment){
		this.fragment = fragment;
		icon = onGetIconView(fragment.getActivity());
		icon.setOnClickListener(this);
		icon.setTag(ICON_TAG);
	}
	
	protected AbstractInputbarFragment getFragment(){
		return fragment;
	}
	
	@Override
	public String getName() {
		// Also used as the bundle key for saved state, so two providers of the same class share
		// one key.
		return this.getClass().getName();
	}
	
	@Override
	public void reset() {
	}
	
	@Override
	public View setICon(View icon){
		// A view passed here gets neither this listener nor the tag, so its taps reach onIconClick
		// only if the caller wires them.
		this.icon = icon;
		return this.icon;
	}
	
	@Override
	public final View getIcon(){
		return icon;
	}
	
	@Override
	public void onClick(View v){
		if(ICON_TAG.equals(v.getTag())){
			onIconClick();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){}
	
	@Override
	public void onRestoreInstanceState(Bundle inState){}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
	
	@Override
	public void onFragmentResume(){}
	
	@Override
	public void onFragmentPause(){}
	
	@Override
	public void onFragmentDestroy() {}
	
	@Override
	public void onFragmentStart() {}

	@Override
	public void onFragmentStop() {}
	
	protected abstract View onGetIconView(Context context);
	
	protected abstract void onIconClick(); 

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////// inner data //////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	protected View icon = null;
}
