/*
 * Search box made of an edit text and one image button whose tag decides what a click does. Typing
 * switches between a default look, where the search icon can't be clicked, and a highlighted look,
 * where it can. A search that reaches a listener turns the button into a delete button, and a
 * click then clears the text and reports onClear. The host can report results back through
 * notifySearchSuccess and notifySearchFailure to set the button's mode.
 */
package com.jalsania.projectA.qq.utils.widget.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

/**
 * 搜索组件
 *
 */
public class SearchInputView extends RelativeLayout implements View.OnClickListener,TextWatcher {
	
	private static final String TAG_BUTTON_DELETE = "delete";
	
	private static final String TAG_BUTTON_SEARCH = "search";
	
	/**
	 * Padding is in pixels and is reapplied after each background change, because setting a
	 * background resource can replace the view's padding.
	 */
	private static final int EDIT_TEXT_PADDING_LEFT = 10;
	
	private static final int EDIT_TEXT_PADDING_TOP = 0;
	
	private static final int EDIT_TEXT_PADDING_RIGHT = 90;
	
	private static final int EDIT_TEXT_PADDING_BOTTOM = 5;
	
    private ISearchInputListener mSearchInputListener;
    
    private EditText mSearchEditText;
    
    private ImageView mSearchButton;
    
    /**
     * When false, submitting empty text shows a tip dialog instead of calling onSearch.
     */
    private boolean mKeywordsCanEmpty = false;
    
    /**
     * When true, the delete button empties the edit text before onClear is reported.
     */
    private boolean mAutoDeleteText = true;

	public SearchInputView(Context context) {
		this(context, null);
	}

	public SearchInputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchInputView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	
	public void performSearch(String keywords){
		if(TextUtils.isEmpty(keywords)){
			return;
		}
		
		// The text is set first so the default text watcher puts the button back into search mode.
		// The simulated click then runs a search, not a delete.
		innerSetSearchKeywords(keywords);
		
		mSearchButton.performClick();
	}
	
	public void setSearchKeywords(String keywords){
		if(TextUtils.isEmpty(keywords)){
			return;
		}
		
		innerSetSearchKeywords(keywords);
		
	}
	
	
	public void addTextChangeListener(TextWatcher textWatcher, boolean removeDef){
		// Removing the default watcher stops the box from changing its look while typing. The
		// button then keeps whatever mode it last had.
		if(removeDef){
			mSearchEditText.removeTextChangedListener(this);
		}
		if(textWatcher!=null){
			mSearchEditText.addTextChangedListener(textWatcher);
		}
	}
	
	public void setSearchInputListener(ISearchInputListener listener){
		this.mSearchInputListener = listener;
	}
	
	public void notifySearchSuccess(){
		
		setDeleteEditLayout();
	}
	
	public void notifySearchFailure(){
		if(mSearchEditText==null){
			return ;
		}
		String keywords = mSearchEditText.getText().toString();
		if(TextUtils.isEmpty(keywords)){
			setDefaultEditLayout();
		}else{
			// Rewriting the text and highlighting take the button out of delete mode, so the same
			// keywords can be searched again.
			innerSetSearchKeywords(keywords);
			setHighLightEditLayout();
		}
	}

	
	
	private void innerSetSearchKeywords(String keywords){
		mSearchEditText.setText(keywords);
		// Moves the cursor to the end of the new text.
		mSearchEditText.setSelection(keywords.length());
	}
	
	
	/**
	 * 初始化搜索按钮等组件
	 */
	private void initView(){
		View mRoot = LayoutInflater.from(getContext()).inflate(R.layout.view_search_input, null, false);
		mSearchEditText = (EditText)mRoot.findViewById(R.id.search_input_edit_text);
		mSearchEditText.addTextChangedListener(this);
		
		mSearchButton = (ImageView)mRoot.findViewById(R.id.search_input_search_button);
		mSearchButton.setOnClickListener(this);
		
		setDefaultEditLayout();
		
		// The layout was inflated without a parent, so any size from its root is not applied;
		// these parameters make it fill this view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
		addView(mRoot, params);
	}
	
	
	/**
	 * 编辑框的普通状态样式（没有输入的）<p>
	 * 搜索指示变为时放大镜，普通状态.<p>
	 */
	private void setDefaultEditLayout(){
		if(mSearchEditText!=null){
			mSearchEditText.setBackgroundResource(R.drawable.common_search_inputbox_background_normal);
			mSearchEditText.setPadding(EDIT_TEXT_PADDING_LEFT,EDIT_TEXT_PADDING_TOP,EDIT_TEXT_PADDING_RIGHT,EDIT_TEXT_PADDING_BOTTOM);
		}
		
		if(mSearchButton!=null){
			mSearchButton.setTag(TAG_BUTTON_SEARCH);
			// With empty input the search icon can't be clicked, so an empty search can only start
			// from performSearch.
			mSearchButton.setClickable(false);
			mSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.common_search_icon));
			mSearchButton.requestFocus();
		}
	}
	
	/**
	 * 编辑框的高亮状态样式（有输入的）<p>
	 * 搜索指示变为时放大镜，高亮状态.<p>
	 */
	private void setHighLightEditLayout(){
		if(mSearchEditText!=null){
			mSearchEditText.setBackgroundResource(R.drawable.common_search_inputbox_background_enable);
			mSearchEditText.setPadding(EDIT_TEXT_PADDING_LEFT,EDIT_TEXT_PADDING_TOP,EDIT_TEXT_PADDING_RIGHT,EDIT_TEXT_PADDING_BOTTOM);
		}
		
		if(mSearchButton!=null){
			mSearchButton.setTag(TAG_BUTTON_SEARCH);
			mSearchButton.setClickable(true);
			mSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.common_search_icon_normal));
			mSearchButton.requestFocus();
		}
	}
	
	/**
	 * 编辑框搜索成功后的样式<p>
	 * 搜索指示变为时删除按钮，高亮状态.<p>
	 */
	private void setDeleteEditLayout(){
		if(mSearchButton!=null){
			mSearchButton.setClickable(true);
			mSearchButton.setTag(TAG_BUTTON_DELETE);
			mSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.common_inputbox_delete));
			mSearchButton.requestFocus();
		}
	}

	
	/**
	 * 如果点击了删除按钮，清除输入的关键字<p>
	 * 如果点击了搜索按钮，根据是否允许关键字为空来决定，是否进行搜索<p>
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.search_input_search_button:
				// A button with no tag matches neither mode, so the click does nothing.
				String tag = null;
				if(v.getTag()!=null){
					tag = v.getTag().toString();
				}
				if(TAG_BUTTON_SEARCH.equals(tag)){
					search();
				}else if(TAG_BUTTON_DELETE.equals(tag)){
					delete();
				}
				break;
		}
	}
	
	/**
	 * 进行搜索,验证输入后，然后传递到界面<p>
	 */
	private void search(){
		String conditions = null;
		if(mSearchEditText!=null && mSearchEditText.getText()!=null){
			conditions = mSearchEditText.getText().toString();
		}

		// The button switches to delete mode only when a listener received the search. Without a
		// listener it stays in search mode.
		if(mKeywordsCanEmpty || !TextUtils.isEmpty(conditions)){
			if(mSearchInputListener!=null){
				mSearchInputListener.onSearch(conditions);
				setDeleteEditLayout();
			}
		}else{
			UniversalDialog.showDefailtDialog(getContext(),getResources().getString(R.string.search_input_tip_condition_empty));
		}
	}
	
	/**
	 * 删除输入的关键字<p>
	 * 如果允许自动清空，可以在初始化设置false防止自动清空<p>
	 * 
	 */
	private void delete(){
		if(mAutoDeleteText){
			// Emptying the text also fires onTextChanged, which returns the box to its default
			// look.
			mSearchEditText.setText("");
		}
		if(mSearchInputListener!=null){
			mSearchInputListener.onClear();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s!=null && s.length()>0){
			setHighLightEditLayout();
		}else{
			setDefaultEditLayout();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	

}
