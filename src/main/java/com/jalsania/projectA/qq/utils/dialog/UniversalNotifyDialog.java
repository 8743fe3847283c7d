/*
 * Single-button notice dialog built from the notify_dialog layout. showDialog sets the message,
 * and optionally the button label, then shows the dialog. Only the confirm button is wired to
 * onClick, which dismisses first and then calls the caller's listener. build is a plain factory.
 */
package com.jalsania.projectA.qq.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

public class UniversalNotifyDialog extends Dialog implements View.OnClickListener{

	private  TextView title;
	private TextView sureTextButton;
	private View.OnClickListener listener;
	
	public UniversalNotifyDialog(Context context, View.OnClickListener listener) {
		super(context,R.style.CustomTranslucentDialog);
		setCancelable(true);
		getWindow().setGravity(Gravity.CENTER);  
		setContentView(R.layout.notify_dialog);
		this.listener = listener;
		
		this.title = (TextView) findViewById(R.id.notify_title);
		this.sureTextButton = (TextView) findViewById(R.id.notify_surebt);
		this.sureTextButton.setOnClickListener(this);
	}
	
	public void showDialog(String notifyText) {
		if(title!=null)
			title.setText(notifyText);
		show();
	}
	
	public void showDialog(String notifyText, String sureBtnText) {
		if(sureTextButton!=null)
			sureTextButton.setText(sureBtnText);
		
		showDialog(notifyText);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) { 
			// The listener receives sureTextButton rather than v. These are the same view, since
			// no other view is registered with this click handler.
			listener.onClick(sureTextButton);
		}
	}
	
	public static UniversalNotifyDialog build(Context context, View.OnClickListener listener) {
		return new UniversalNotifyDialog(context, listener);
	}
}
