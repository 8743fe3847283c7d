/*
 * Keeps one shared full-screen loading dialog in a static field and offers static calls to show
 * and dismiss it. Each show builds a fresh dialog through createDialog, which closes any one still
 * showing, then sets its text and cancel behaviour. A view can be disabled while the dialog is up.
 * That view is remembered in a static field and re-enabled by the next show or by dismissDialog,
 * so show and dismiss calls are meant to be paired.
 */
package com.jalsania.projectA.qq.utils.widget.progressdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

public class CustomProgressDialog extends UniversalDialog{
	/**
	 * Shared by all the static calls. After dismissal it still points at the last dialog, which is
	 * why createDialog checks isShowing and not just null.
	 */
	public static CustomProgressDialog customProgressDialog = null;
	private static boolean CAN_CNACEL = true;
	private Context context = null;
	private View view = null;
	
	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	
	public static CustomProgressDialog createDialog(Context context){
		// A dialog that is already showing is dismissed before the reference is replaced, so it
		// is not left open without a way to close it through this class.
		if(customProgressDialog != null && customProgressDialog.isShowing()){
			try{
				customProgressDialog.dismiss();
			}catch (Exception e) {
				
			}
		}
		// Cancelable starts from the class-wide default here. showDialog then overrides it with
		// its own argument.
		customProgressDialog = new CustomProgressDialog(context,R.style.CustomTranslucentDialog);
		customProgressDialog.setContentView(R.layout.loading_fullscreen);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER; 
		customProgressDialog.setCancelable(CAN_CNACEL);
		return customProgressDialog;
	}
	
	/**
	 * 显示等待框
	 * @param context
	 * @param message
	 * @param cancel
	 * @return
	 */
	public static CustomProgressDialog showDialog(Context context, String message, boolean cancel){
		try{
			createDialog(context);
			// A view disabled for an earlier dialog is re-enabled here, because the dialog it was
			// tied to has just been replaced.
			if(preEnabledView != null){
				preEnabledView.setEnabled(true);
				preEnabledView = null;
			}
			customProgressDialog.setMessage(message);
			customProgressDialog.setCancelable(cancel);
			customProgressDialog.setCanceledOnTouchOutside(cancel);
			customProgressDialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return customProgressDialog;
	}
	
	public static CustomProgressDialog showDialog(Context context, boolean cancel){
		return showDialog(context, null, cancel);
	}
	
	private static View preEnabledView = null;
	/**
	 * 显示带等待框，并对view变灰，不可点击，取消后，恢复原来的view状态
	 * @param context
	 * @param message
	 * @param cancel
	 * @return
	 */
	public static CustomProgressDialog createByViewAndSetEnabledFalse(View view, String message, boolean cancel){
		// The dialog is shown before the view is recorded, because showDialog re-enables and
		// clears any recorded view. Recording first would undo the disable at once.
		CustomProgressDialog dialog = showDialog(view.getContext(), message, cancel);
		view.setEnabled(false);
		preEnabledView = view;
		return dialog;
	}
	
	public static void dismissDialog(){
		if(preEnabledView != null){
			preEnabledView.setEnabled(true);
			preEnabledView = null;
		}
		if(customProgressDialog != null){
			try{
				customProgressDialog.dismiss();
			}catch (Exception e) {
				
			}
		}
	}
	
	public static void dismissDialogAndSetViewEnable(View view){
		view.setEnabled(true);
		if(customProgressDialog != null){
			customProgressDialog.dismiss();
		}
	}
	
	public CustomProgressDialog setTitle(String strTitle){
		return customProgressDialog;
		
	} 
	
	/**
	 * Writes into the shared dialog's text view rather than this instance's own. A null or empty
	 * message falls back to the default loading text.
	 */
	public CustomProgressDialog setMessage(String strMessage){
		if(customProgressDialog != null) {
			TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.fullsc_pb_text);
			if(!TextUtils.isEmpty(strMessage)){
				tvMsg.setText(strMessage);
			}else{
				tvMsg.setText(context.getResources().getString(R.string.progress_bar_default_text));
			} 
		}
		return customProgressDialog;
	}
	
}
