/*
 * List view that follows a vertical drag by changing its top padding, so the content shifts down
 * or up while the finger moves and snaps back on release. A downward drag moves it only when
 * refresh is enabled, and an upward drag only when load-more is enabled. Both start disabled.
 * Every touch is still passed on to the list, so normal scrolling keeps working.
 */
package com.jalsania.projectA.qq.utils.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PullableListView extends ListView{

	private static final int INVAIL = -1;
	/**
	 * Bit set of FLAG_REFRESH and FLAG_LOAD_MORE. For example, with both set (3), disabling
	 * refresh clears bit 0 and leaves 2.
	 */
	private int flags = 0;
	
	private static final int FLAG_REFRESH = 1<<0;
	private static final int FLAG_LOAD_MORE = 1<<1;
	/**
	 * 启用刷新功能
	 * @param enable
	 */
	public void enableRefresh(boolean enable){
		if(enable){
			flags |= FLAG_REFRESH;
		}else{
			flags &= (~FLAG_REFRESH);
		}
	}
	
	/**
	 * 启用加载更多功能
	 * @param enable
	 */
	public void enableLoadmore(boolean enable){
		if(enable){
			flags |= FLAG_LOAD_MORE;
		}else{
			flags &= (~FLAG_LOAD_MORE);
		}
	}
	
	
	public PullableListView(Context context) {
		this(context, null);
	}
	
	public PullableListView(Context context, AttributeSet attrs) {
		this(context, attrs , 0);
	}
	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private int startY = INVAIL;
	private View headerView = null;
	private View footerView = null;
	private int offset = 0;
	private void init(){
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int)(ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			float newY = ev.getY();
			// The offset is measured from the press point. With refresh enabled, dragging down 40 px
			// sets the top padding to 40; with load-more enabled, dragging up gives a negative padding.
			int dy = (int)(newY - startY);
			if((dy > 0 && (flags & FLAG_REFRESH) == 0) || (dy < 0 && (flags & FLAG_LOAD_MORE) == 0)){
				dy = 0;
			}
			offset(dy);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release or cancel clears the start point and sets the padding back to zero, so the
			// next drag measures from a new press.
			startY = INVAIL;
			resetPostion();
			break;		
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	
	private void resetPostion(){
		offset(0);
	}
	
	private void offset(int offset){
		this.offset = offset;
		setPadding(0, offset, 0, 0);
	}

	
}
