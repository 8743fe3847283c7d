/*
 * A displayable provider that gathers child providers behind one icon and panel, and also acts as
 * their provider group. State, results, reset and lifecycle calls run on the group first and then
 * on each child in order. Commit runs the children as a nested chain before the outer chain
 * continues.
 */
package com.jalsania.projectA.qq.inputbar;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 内容提供者群组抽象类
 */
public abstract class ProviderGroup 
extends AbstractDisplayableContentProvider
implements IProviderGroup {

	public ProviderGroup(AbstractInputbarFragment fragment, IContentProvider... target) {
		super(fragment);
		// Arrays.asList gives a fixed-size list over the varargs array. It is assigned after
		// super(), so onGetIconView cannot see the children.
		this.providers = Arrays.asList(target);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		// Child bundles are nested in the group's own bundle under each child's name, beside the
		// group's display flag.
		super.onSaveInstanceState(outState);
		if( providers != null ){
			for(IContentProvider provider: providers){
				Bundle bundle = new Bundle();
				provider.onSaveInstanceState(bundle);
				outState.putBundle(provider.getName(), bundle);
			}
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle inState){
		// The group restores its own display state first, which may open its panel. Children then
		// receive the group's displayer before their restore, so a child that was displaying
		// replaces the group's panel.
		super.onRestoreInstanceState(inState);
		if( providers!= null ){
			for(IContentProvider provider: providers){
				if( provider instanceof IDisplayable ){
					((IDisplayable) provider).setDisplayer(this.displayer);
				}
				provider.onRestoreInstanceState(inState.getBundle(provider.getName()));
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if( providers != null ){
			for (IContentProvider provider : providers) {
				provider.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void commit(final Commiter commiter) {
		// Example with children A and B: the local chain starts from the outer content, and A and
		// B each call notifySuccess. commitContent then copies the possibly changed content to the
		// outer commiter and advances it. A failure goes straight to the outer commiter. The local
		// chain never resets the children; the outer group's reset reaches them through reset()
		// below.
		Commiter localCommiter = new Commiter(this, commiter.getContent()){
			@Override
			protected void commitContent(Commiter result){
				commiter.setContent(this.getContent());
				commiter.notifySuccess();
			}

			@Override
			public void notifyFailure(String detail) {
				commiter.notifyFailure(detail);
			}
		};
		localCommiter.commit();
	}
	
	@Override
	public java.util.List<IContentProvider> getProviders(){
		return this.providers;
	}
	
	@Override
	public Iterator<IContentProvider> getIterator() {
		// Returns a fresh iterator on each call; each Commiter takes one when constructed.
		return providers.iterator();
	}
	
	@Override
	public void reset() {
		super.reset();
		if( providers != null ){
			for(IContentProvider provider: providers){
				provider.reset();
			}
		}
	}
	@Override
	public void onFragmentPause(){
		super.onFragmentPause();
		if( providers!= null ){
			for(IContentProvider provider: providers){
				provider.onFragmentPause();
			}
		}
	}
	
	@Override
	public void onFragmentResume(){
		super.onFragmentResume();
		if( providers!= null ){
			for(IContentProvider provider: providers){
				provider.onFragmentResume();
			}
		}
	}
	
	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		if( providers != null ){
			for(IContentProvider provider: providers){
				provider.onFragmentDestroy();
			}
		}
	}

	@Override
	public void onFragmentStart() {
		super.onFragmentStart();
		if( providers != null ){
			for(IContentProvider provider: providers){
				provider.onFragmentStart();
			}
		}
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		if( providers != null ){
			for(IContentProvider provider: providers){
				provider.onFragmentStop();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//////////////////////////////// inner data ////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	protected java.util.List<IContentProvider> providers = null;
}
