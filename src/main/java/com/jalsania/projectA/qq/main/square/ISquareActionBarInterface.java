/*
 * Lets a child page decide which square action-bar buttons show and handle their clicks.
 */
package com.jalsania.projectA.qq.main.square;

import android.view.View;

public interface ISquareActionBarInterface {
	
	boolean isSubmitVisible();
	boolean isMoreOperationVisible();
	
	void submitClick(View actionView,View v);
	void moreOperationClick(View actionView,View v);
}
