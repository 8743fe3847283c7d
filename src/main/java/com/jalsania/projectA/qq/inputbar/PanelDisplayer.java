/*
 * Frame that shows at most one provider's panel at a time and keeps providers and a listener
 * informed. display(provider) swaps in a new panel, closing the previous one, or re-shows the
 * current one. shutDown hides the frame but keeps the current panel attached, so display() can
 * bring it back.
 */
package com.jalsania.projectA.qq.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 面板抽屉显示器,对应{@link IDisplayable}
 */
public class PanelDisplayer extends FrameLayout{
	public interface IDisplayerListener{
		void onDisplayed();
		void onShutDowned();
	}

	public PanelDisplayer(Context context) {
		this(context, null);
	}
	
	public PanelDisplayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PanelDisplayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDisplayerListener(IDisplayerListener listener){
		this.listener = listener;
	}
	
	/**
	 * 显示面板
	 * @param provider
	 */
	public void display(IDisplayable provider){
		// For a different provider, the old panel is removed and its provider told it closed
		// before the new panel is added. The old onPanelClosed therefore always comes before the
		// new onPanelOpened.
		if( provider == currentProvider ){
			display();
		}else{
			setVisibility(View.VISIBLE);
			removeAllViews();
			if( currentProvider != null ){
				currentProvider.onPanelClosed();
			}
			currentProvider = provider;
			addView(provider.getPanel(getContext()));
			provider.onPanelOpened();
			if( listener != null ){
				listener.onDisplayed();
			}
		}
	}
	
	/** 显示当前面板 */
	public void display(){
		// The visibility checks here and in shutDown turn repeated calls into no-ops, so callbacks
		// fire once per change.
		if( getVisibility() != VISIBLE ){
			if( currentProvider != null ){
				currentProvider.onPanelOpened();
			}
			setVisibility(View.VISIBLE);
			if( listener != null ){
				listener.onDisplayed();
			}
		}
	}
	
	/** 隐藏当前面板 */
	public void shutDown(){
		if( getVisibility() != GONE ){
			setVisibility(View.GONE);
			if( currentProvider != null ){
				currentProvider.onPanelClosed();
			}
			if( listener !=null ){
				listener.onShutDowned();
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	//////////////////////////////// inner data ////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	private IDisplayerListener listener = null;
	private IDisplayable currentProvider = null;
}
