/*
 * Hosts a text box, an optional commit button, one shared panel displayer and a list of content
 * providers supplied by the subclass. onCreateView binds the views. onViewCreated fills the
 * provider list, gives each displayable provider the displayer, calls onProvidersReady and
 * restores each provider from the bundle saved under its name. Lifecycle, result and save events
 * go to every provider in list order. Opening a panel hides the soft keyboard, and focus changes
 * go to an optional listener.
 */
package com.jalsania.projectA.qq.inputbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 输入栏界面内容Fragment
 */
public abstract class AbstractInputbarFragment
extends BaseFragment
implements View.OnClickListener, 
		   IProviderGroup, 
		   PanelDisplayer.IDisplayerListener, 
		   View.OnFocusChangeListener{
	/** 输入栏状态监听 **/
	public interface IInputbarListener{
		/**
		 * 输入栏焦点状态改变事件
		 * @param selected 输入栏是否选中
		 */
		void onFocusChanged(boolean selected);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState){
		// The root view is built first because the bind methods locate the input box, button and
		// displayer inside it. The input box and displayer must be non-null; the commit button may
		// be null.
		rootView = getRootView(inflater, container, savedInstanceState);
		inputbox = bindInputbox();
		inputbox.setOnClickListener(this);
		inputbox.setOnFocusChangeListener(this);
		
		commitButton = bindCommitButton();
		if( commitButton != null ){
			commitButton.setOnClickListener(this);
		}
		
		displayer = bindPanelDisplayer();
		displayer.setDisplayerListener(this);
		return rootView;
	}
	
	/**
	 * 获取输入栏的根视图
	 * @param inflater LayoutInflater
	 * @param container 父视图容器
	 * @param savedInstanceState 
	 * @return 输入栏根视图
	 */
	protected abstract View getRootView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState);
	
	@Override
	public View getView() {
		return rootView;
	}
	
	/**
	 * 获取文本输入框
	 * @return
	 */
	protected abstract EditText bindInputbox();
	
	/**
	 * 获取确定按钮
	 * @return
	 */
	protected abstract View bindCommitButton();
	
	/**
	 * 获取面板显示器
	 * @return
	 */
	protected abstract PanelDisplayer bindPanelDisplayer();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// Providers are created here, after the views, because initProviders needs the displayer
		// bound in onCreateView.
		providers = new ArrayList<IContentProvider>();
		this.setupContentProviders(providers);
		if(providers != null){
			initProviders();
		}
		onProvidersReady();
		// Restore runs after onProvidersReady, so the subclass has finished setting providers up.
		// Each provider reads the bundle stored under its getName() key.
		if(providers != null && savedInstanceState != null){
			for(IContentProvider provider: providers){
				provider.onRestoreInstanceState(savedInstanceState.getBundle(provider.getName()));
			}
		}
	}
	
	/**
	 * 配置提供者
	 * @param targets
	 */
	protected abstract void setupContentProviders(List<IContentProvider> targets);
	
	/**
	 * 提供者准备完成后的回调接口
	 */
	protected abstract void onProvidersReady();

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////// 输入框以外的数据接口 /////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	@Override
	public ArrayList<IContentProvider> getProviders() {
		return providers;
	}
	
	/**
	 * 获取文本输入框
	 * @return
	 */
	public EditText getInputbox(){
		return inputbox;
	}
	
	@Override
	public Iterator<IContentProvider> getIterator(){
		return providers.iterator();
	}
	
	@Override
	public void reset() {
		// Providers are reset before the text is cleared. Commiter reaches this method through the
		// group reset after content is committed.
		if( providers != null ){
			for(IContentProvider provider: providers){
				provider.reset();
			}
		}
		inputbox.setText(null);
	}
	
	private void initProviders(){
		// Only providers in this list get the displayer here; children inside a ProviderGroup get
		// it from the group.
		for (IContentProvider provider : providers) {
			if( provider instanceof IDisplayable ){
				((IDisplayable) provider).setDisplayer(displayer);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Each provider writes into a fresh bundle nested under its name, so keys inside different
		// providers cannot clash. Two providers of the same class share a name, and the later
		// bundle replaces the earlier one.
		for(IContentProvider provider: providers){
			Bundle bundle = new Bundle();
			provider.onSaveInstanceState(bundle);
			outState.putBundle(provider.getName(), bundle);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		for(IContentProvider provider: providers){
			provider.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	//////////////////////////////// focus ////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	/** 关闭输入法软键盘 */
	private void closeInputKeyBoard(){
		InputMethodManager imm = (InputMethodManager) 
				inputbox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);
	}
	/** 弹出输入法软键盘 */
	private void showInputKeyBoard(){
		InputMethodManager imm = (InputMethodManager)
				inputbox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputbox, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * Called by the displayer whenever a panel becomes visible. The keyboard is hidden so the
	 * panel and keyboard never show together, and the bar is reported as selected.
	 */
	@Override
	public void onDisplayed(){
		closeInputKeyBoard();
		if( listener !=null ){
			listener.onFocusChanged(true);
		}
	}
	
	@Override
	public void onShutDowned(){}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus){
		// Only gaining focus is reported here; loss is reported by requestFocus(false).
		if( v == inputbox && hasFocus ){
			if( listener != null ){
				listener.onFocusChanged(true);
			}
		}
	}
	
	/**
	 * 设置输入框的选中状态
	 * @param focus true-选中状态，false-失去焦点状态
	 */
	public void requestFocus(boolean focus){
		if( focus ){
			inputbox.requestFocus();
			showInputKeyBoard();
			if( listener != null){
				listener.onFocusChanged(true);
			}
		}else{
			// Deselecting also shuts any open panel, so neither the keyboard nor a panel stays up.
			closeInputKeyBoard();
			displayer.shutDown();
			if( listener != null ){
				listener.onFocusChanged(false);
			}
		}
	}

	/**
	 * 设置输入框状态监听
	 * @param listener
	 */
	public void setInputbarListener(IInputbarListener listener){
		this.listener = listener;
	}
	
	/**
	 * 设置输入框的提示语
	 * @param hint
	 */
	public void setHint(CharSequence hint){
		inputbox.setHint(hint);
	}
	
	///////////////////////////////////////////////////////////////////////////
	/////////////////////////// fragment生命周期 ///////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onPause(){
		super.onPause();
		if( providers != null ){
			for(IContentProvider provider: providers){
				provider.onFragmentPause();
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if( providers != null ){
			for(IContentProvider provider: providers){
				provider.onFragmentResume();
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(providers != null){
			for(IContentProvider provider: providers){
				provider.onFragmentDestroy();
			}
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		if(providers != null){
			for(IContentProvider provider: providers){
				provider.onFragmentStart();
			}
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		if(providers != null){
			for(IContentProvider provider: providers){
				provider.onFragmentStop();
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	//////////////////////////// 内容确认数据处理接口 //////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	protected abstract Commiter createCommiter();
	
	@Override
	public void onClick(View v){
		// Matching is by resource id. The views returned by bindInputbox and bindCommitButton must
		// carry inputbar_inputbox and inputbar_commit_button, or taps neither close the panel nor
		// commit.
		switch(v.getId()){
		case R.id.inputbar_inputbox:
			displayer.shutDown();
			break;
		case R.id.inputbar_commit_button:
			commit();
			break;
		}
	}
	
	/** 确认提交数据 */
	protected final void commit(){
		// A new Commiter is created for each commit. A null one throws NullPointerException with a
		// message.
		Commiter commiter = createCommiter();
		if( commiter == null ){
			throw new NullPointerException("need a commiter to commit datas");
		}
		commiter.commit();
	}
	
	///////////////////////////////////////////////////////////////////////////
	//////////////////////////// 内部数据 /////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	protected ArrayList<IContentProvider> providers;
	protected EditText inputbox;
	protected View commitButton;
	/**
	 * One instance is shared by every displayable provider, so only one panel shows at a time.
	 */
	protected PanelDisplayer displayer;
	/**
	 * Optional; every notification checks it for null first.
	 */
	protected IInputbarListener listener = null;
	private View rootView = null;
}
