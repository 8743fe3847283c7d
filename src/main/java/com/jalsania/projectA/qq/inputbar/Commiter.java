/*
 * Drives a commit as a callback chain. Each provider from the group's iterator gets commit(this)
 * and must call notifySuccess to advance. After the last provider, commitContent runs once, and a
 * later notifySuccess resets the group.
 */
package com.jalsania.projectA.qq.inputbar;

import java.util.Iterator;

/**
 * 提交者抽象类
 */
public abstract class Commiter {
	
	private IProviderGroup providerGroup = null;
	/**
	 * The iterator is taken once, here. commit() clears only the flag, so a second commit on the
	 * same instance goes straight to commitContent.
	 */
	private Iterator<IContentProvider> iterator = null;
	private String content = null;
	private boolean hasCommitContent = false;
	
	public Commiter(IProviderGroup providerGroup, String content){
		this.providerGroup = providerGroup;
		this.iterator = providerGroup.getIterator();
		this.content = content;
	}
	
	public void commit(){
		hasCommitContent = false;
		next();
	}
	
	public String getContent(){
		return content;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	protected abstract void commitContent(Commiter commiter);
	
	protected void next(){
		if( iterator != null && iterator.hasNext()){
			iterator.next().commit(this);
		}else if( !hasCommitContent ){
			hasCommitContent = true;
			commitContent(this);
		}else{
			providerGroup.reset();
		}
	}
	
	public void notifySuccess(){
		next();
	}
	
	public void notifyFailure(String detail){}
}
