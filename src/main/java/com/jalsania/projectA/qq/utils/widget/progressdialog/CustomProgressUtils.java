/*
 * Shorthand calls that show the shared loading dialog, using page-loading text and no cancelling
 * for openActivity. They can disable a view until dismiss re-enables it.
 */
package com.jalsania.projectA.qq.utils.widget.progressdialog;

import android.content.Context;
import android.view.View;

import com.jalsania.projectA.qq.R;

public class CustomProgressUtils {
	public static void openActivity(View view){
		String msg = view.getContext().getString(R.string.progress_bar_pageloading);
		CustomProgressDialog.createByViewAndSetEnabledFalse(view,msg,false);
	}
	
	public static void openActivity(Context context){
		String msg = context.getString(R.string.progress_bar_pageloading);
		CustomProgressDialog.showDialog(context,msg,false);
	}
	
	public static void dismiss(){
		CustomProgressDialog.dismissDialog();
	}
	
	/**
	 * The view stays disabled until dismiss is called or another dialog is shown.
	 */
	public static void show(View view, String message, boolean canCancel){
		CustomProgressDialog.createByViewAndSetEnabledFalse(view,message,canCancel);
	}
	
}
