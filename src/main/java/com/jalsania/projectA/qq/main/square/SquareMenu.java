/*
 * Wraps a caller-supplied content view in a lazily built, focusable drop-down PopupWindow that
 * closes on outside touch. showWindow builds the window on first use and anchors it below the
 * given view at the x and y offsets. dismissWindow closes it if it was built.
 */
package com.jalsania.projectA.qq.main.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalsania.projectA.qq.R;

public class SquareMenu{
	
	private Context context;
	private LayoutInflater inflater;
	
	private PopupWindow popupWindow;
	private LinearLayout container;
	private View content;
	
	public SquareMenu(Context context,View content){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.content = content;
	}
	
	public void initWindow(){
		if(popupWindow == null){
			LinearLayout view  = (LinearLayout) inflater.inflate(R.layout.square_menu_template, null, false);
			popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// Outside-touch dismissal on PopupWindow relies on a background drawable being set.
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.opacity));
			container = (LinearLayout) view.findViewById(R.id.container);
		}
		// Clearing first lets initWindow run repeatedly without adding the content twice.
		container.removeAllViews();
		if(content != null){
			container.addView(content);
		}
	}
	
	public PopupWindow showWindow(ViewGroup view,int x,int y){
		if(popupWindow == null){
			initWindow();
		}
		popupWindow.showAsDropDown(view, x, y);
		return popupWindow;
	}
	
	public PopupWindow dismissWindow(){
		if(popupWindow!=null)
			popupWindow.dismiss();
		// Returns null if the window was never built.
		return popupWindow;
	}
}
