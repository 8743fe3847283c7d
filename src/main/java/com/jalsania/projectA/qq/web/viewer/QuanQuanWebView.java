/*
 * A WebView that hides the second of two quick taps from the page. When an ACTION_UP comes within
 * the system double-tap timeout of the previous one, the web view gets a cancel event instead.
 */
package com.jalsania.projectA.qq.web.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class QuanQuanWebView extends WebView {

	public QuanQuanWebView(Context context) {
		super(context);
	}
	
	public QuanQuanWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public QuanQuanWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private long preTouchTime = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			long currentTouchTime = System.currentTimeMillis();
			// Example with a 300 ms timeout: releases at 0 and 250 ms cancel the second. A third
			// at 400 ms is measured against 250 and is cancelled too, because the time is updated
			// on both paths.
			if(currentTouchTime-preTouchTime<=ViewConfiguration.getDoubleTapTimeout()){
				
				preTouchTime = currentTouchTime;
				//如果是双击操作,直接消耗掉事件
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			preTouchTime = currentTouchTime;
			
		}
		
	
		return super.dispatchTouchEvent(event);
	}
}
