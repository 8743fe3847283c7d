/*
 * A horizontally scrolling tab strip. addTab and addView only queue views in a list, and
 * notifyDataSetChanged moves them into the inflated container; after the next global layout it
 * also widens the side padding so the tabs fill the visible width. Clicking a tab built by addTab
 * selects it, posts the listener callback and requests a layout, and onLayout then places the
 * indicator bar under the selected tab. Scrolling the inner scroll view shifts the bar by the
 * negative scroll offset. The padding fields, currentButton and the fallback translation fields
 * link these paths.
 */
package com.jalsania.projectA.qq.utils.widget.tabindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.utils.widget.ObservableHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class TabIndicator extends FrameLayout implements ObservableHorizontalScrollView.OnScrollListener, View.OnClickListener{
	
	/**
	 * Pixel paddings passed to setPadding. X_PADDING_SIZE also insets the indicator bar from each
	 * tab edge, and notifyDataSetChanged can grow it.
	 */
	private int Y_PADDING_SIZE_TOP = 15;
	private int Y_PADDING_SIZE_BOTTOM = 10;
	private int X_PADDING_SIZE =  15;
	
	private LinearLayout indicatorContainer;
	private ObservableHorizontalScrollView scrollView;
	private ImageView indicatorBar;
	
	private OnTabChangedListener listener;
	
	private List<View> buttons = new ArrayList<View>();
	
	private int tabWidth = 0;
	
	private View currentButton = null;
	
	private LinearLayout.LayoutParams tabParams = null;
	
	private int indicatorStartX = 0;
	/**
	 * Offsets used only on releases before Honeycomb, where moveIndicator adds them by hand. On
	 * later releases they stay 0 because view translation is used instead.
	 */
	int translationX = 0;
	int translationY = 0;
	/**
	 * Bar thickness of 2dp in pixels. It sets the bar's bottom edge and lifts the bar by this much
	 * from the frame's bottom.
	 */
	int indicatorHeight = DimenHelper.dp2Px(2);
	public TabIndicator(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs, defStyle);
		// addView is overridden to queue tabs, so the frame is meant to hold only the layout that
		// initView attaches.
		if(getChildCount()>0){
			throw new IllegalArgumentException("TabIndicator should not have any child");
		}
		// One shared instance with zero width and weight 1, so every tab gets an equal share of
		// the container's width.
		tabParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tabParams.weight = 1;
		
		
		initView();
	}
	public TabIndicator(Context context,AttributeSet attrs){
		this(context,attrs, 0);
	}
	public TabIndicator(Context context){
		this(context,null);
	}
	
	public void setOnTabChangedListener(OnTabChangedListener l){
		listener = l;
	}

	private void initView(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, then added through super, so it becomes a real child instead
		// of being queued as a tab.
		View view = inflater.inflate(R.layout.tab_indicator, this, false);
		indicatorContainer = (LinearLayout) view.findViewById(R.id.linearlayout_indicator_container);
		indicatorBar = (ImageView) view.findViewById(R.id.imageview_indicator_bar);

		scrollView = (ObservableHorizontalScrollView) view.findViewById(R.id.horizontalscrollview_indicator_outside);
		scrollView.setDrawingCacheEnabled(false);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		super.addView(view,params);
		
		setListener();
	}
	
	private void setListener(){
		scrollView.setOnScrollListener(this);
	}
	
	/**
	 * Non-null views are only queued, not attached, and show up after notifyDataSetChanged. Views
	 * added here get no click listener from this class, so clicking them does not select them.
	 */
	@Override
	public void addView(View view) {
		if(view!=null){
			buttons.add(view);
		}
	}
	
	/**
	 * New values reach only tabs created afterwards by addTab, plus the bar inset on the next
	 * layout.
	 */
	public void setPaddingYTop(int yPadding){
		Y_PADDING_SIZE_TOP = yPadding;
	}
	public void setPaddingYBottom(int yPadding){
		Y_PADDING_SIZE_BOTTOM = yPadding;
	}
	public void setPaddingX(int xPadding){
		X_PADDING_SIZE = xPadding;
	}
	
	public int getPaddingYTop(){
		return Y_PADDING_SIZE_TOP;
	}
	public int getPaddingYBottom(){
		return Y_PADDING_SIZE_BOTTOM;
	}
	public int getPaddingX(){
		return X_PADDING_SIZE;
	}
	
	/**
	 * The tab is only queued; call notifyDataSetChanged to display it. Its label doubles as its
	 * tag.
	 */
	public void addTab(String tab){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView newTab = (TextView) inflater.inflate(R.layout.tabindicator_item_textview, null);
		newTab.setText(tab);
		newTab.setGravity(Gravity.CENTER);
		newTab.setTextSize(16);
		newTab.setPadding(X_PADDING_SIZE, Y_PADDING_SIZE_TOP, X_PADDING_SIZE, Y_PADDING_SIZE_BOTTOM);
		newTab.setBackgroundColor(getResources().getColor(R.color.tab_background));
		newTab.setOnClickListener(this);
		newTab.setLayoutParams(tabParams);
		
		// The listener reads this back with toString() as its desc argument.
		newTab.setTag(tab);

		addView(newTab);
		
	}
	
	/**
	 * Selecting the current tab again does nothing, so the listener never fires twice for it. The
	 * callback is posted to run after the click finishes, and exceptions thrown by the listener
	 * are printed. requestLayout leads to onLayout, which moves the bar.
	 */
	private void setCurrentTab(final View button){
		if(button!=currentButton){
			button.setSelected(true);
			if(currentButton!=null){
				currentButton.setSelected(false);
				indicatorStartX = currentButton.getLeft() + X_PADDING_SIZE;
			}
			currentButton = button;

			post(new Runnable() {
				
				@Override
				public void run() {
					if(listener!=null){
						try{
							listener.onTabChanged(buttons.indexOf(button),button.getTag().toString());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				}
			});
			
			requestLayout();
		}
		
	}
	
	/**
	 * Example: left 100 with a fallback translationX of -30 puts the bar's left edge at 70.
	 */
	private void moveIndicator(int left,int right){
		
		int indicatorLeft = left + translationX;
		int indicatorTop = translationY;
		int indicatorRight = right + translationX;
		int indicatorBottom = translationY + indicatorHeight;
		indicatorBar.clearAnimation();
		indicatorBar.layout(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
		
	}
	
	
	/**
	 * With an empty queue this returns at once and leaves the container as it was. removeAllViews
	 * runs first so queued views that are already shown can be added again.
	 */
	public void notifyDataSetChanged(){
		
		if(buttons.size()==0){
			return;
		}
		indicatorContainer.removeAllViews();
		
		for(View view:buttons){
			indicatorContainer.addView(view, tabParams);	
		}
		
		// Runs once: the listener removes itself on its first call.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {

				// Puts the bar along the frame's bottom edge.
				setIndicatorBarLocationY(getHeight()-indicatorHeight);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				Rect r = new Rect();
				getWindowVisibleDisplayFrame(r);
				// spread the spare screen width evenly across the tabs' side paddings
				if(indicatorContainer.getWidth()<r.width()){
					int addSize = r.width() - indicatorContainer.getWidth();
					X_PADDING_SIZE += addSize/(buttons.size()*2);
					for(View view:buttons){
						view.setPadding(X_PADDING_SIZE, Y_PADDING_SIZE_TOP, X_PADDING_SIZE, Y_PADDING_SIZE_BOTTOM);
					}
				}

			}
		});
		
		
		
	}
	
	/**
	 * When false, onLayout stretches the bar across the whole tab. The scroll path before
	 * Honeycomb always insets it.
	 */
	private boolean needPadding = true;
	public void setIndicatorNeedPadding(boolean need){
		needPadding = need;
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Repositions the bar after every layout of the frame; with no selection the bar is left
		// where layout placed it.
		if(currentButton!=null){
			int indicatorLeft = currentButton.getLeft() + (needPadding?X_PADDING_SIZE:0);
			int indicatorRight = currentButton.getRight() - (needPadding?X_PADDING_SIZE:0);
			moveIndicator(indicatorLeft,indicatorRight);
		}
	
	}
	
	@SuppressLint("NewApi")
	private void setIndicatorBarLocationY(int translationY){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			indicatorBar.setTranslationY(translationY);
        }else{
        	this.translationY = translationY;
        }
	}
	@SuppressLint("NewApi")
	private void setIndicatorBarLocationX(int translationX){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			indicatorBar.setTranslationX(translationX);
        }else{
        	// This branch reads currentButton, so on older releases it relies on a tab being
        	// selected before the strip scrolls.
        	int indicatorLeft = currentButton.getLeft() + X_PADDING_SIZE + translationX;
    		int indicatorTop = this.translationY;
    		int indicatorRight = currentButton.getRight() - X_PADDING_SIZE + translationX;
    		int indicatorBottom = this.translationY + indicatorHeight;
    		
    		this.translationX = translationX;
    		indicatorBar.clearAnimation();
    		indicatorBar.layout(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
        }
	}
	
	 @Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// A scroll offset of 50 shifts the bar by -50.
			setIndicatorBarLocationX(-l);
		}
	 
	 @Override
	public void onClick(View v) {
		setCurrentTab(v);
	}
	 
	 /**
	  * Goes through performClick, so the listener fires. Positions at or beyond the count are
	  * ignored, and a negative position makes ArrayList.get throw.
	  */
	 public void performSelectTab(int position){
		 if(position<buttons.size()){
			 buttons.get(position).performClick();
		 }
	 }
	 
	 /**
	  * Unlike a click, this posts no listener callback and calls invalidate() instead of
	  * requestLayout(). An out-of-range position makes ArrayList.get throw.
	  */
	 public void setSelectTab(int position){
		 View view = buttons.get(position);
		 if(view!=currentButton){
			 view.setSelected(true);
			 if(currentButton!=null){
				 currentButton.setSelected(false);
				 indicatorStartX = currentButton.getLeft() + X_PADDING_SIZE;
			 }
			 currentButton = view;
			 invalidate();
		 }
	 }
	 
	 /**
	  * Empties only the queue. Tabs already in the container and currentButton stay, and a later
	  * notifyDataSetChanged returns early while the queue is empty.
	  */
	 public void clearTabs(){
		 buttons.clear();
	 }
	
	
	/**
	 * position is the tab's index in the queue, and desc is its tag as a string.
	 */
	public interface OnTabChangedListener{
		public void onTabChanged(int position,String desc);
	}
	
	
}
