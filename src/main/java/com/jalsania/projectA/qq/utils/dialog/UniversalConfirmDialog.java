/*
 * Two-button confirmation dialog built from the confirm_dialog layout. The constructor routes both
 * buttons to onClick: confirm forwards the click to the caller's listener before dismissing, and
 * cancel only dismisses. The showDialog overloads set the title and optional button labels before
 * calling show. setCheckedListener turns on an extra toggle row whose state is reported to a
 * second listener.
 */
package com.jalsania.projectA.qq.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

public class UniversalConfirmDialog extends Dialog implements View.OnClickListener{

	private  TextView title;
	private  TextView checkText;
	private View checkView;
	private View.OnClickListener listener;
	private OnCheckedChangeListener onCheckedChangeListener = null;
	private Context context;
	
	public UniversalConfirmDialog(Context context, View.OnClickListener listener) {
		super(context,R.style.CustomTranslucentDialog);
		setCancelable(true);
		getWindow().setGravity(Gravity.CENTER);  
		this.listener = listener;			
			
		setContentView(R.layout.confirm_dialog);
		title = (TextView) findViewById(R.id.confirm_title);
		checkText = (TextView) findViewById(R.id.check_text);
		checkView = (View) findViewById(R.id.check_item);
		TextView surebt = (TextView) findViewById(R.id.confirm_surebt);
		TextView cancel = (TextView) findViewById(R.id.confirm_cancelbt);
		surebt.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	public void showDialog(String notifyText) {
		if(title!=null)
			title.setText(notifyText);
		
		show();
	}
	
	public void showDialog() {
		showDialog("确定?");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_cancelbt:
			dismiss();
			break;
		case R.id.confirm_surebt:
			if (listener != null) { 
				listener.onClick(v);
			}
			dismiss();
			break;
		}
	}

	public UniversalConfirmDialog setCheckedListener(String prompt, OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
		checkView.setVisibility(View.VISIBLE);
		checkText.setText(prompt);
		checkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's selected flag serves as the checked state. Each tap flips it and
				// reports the new value, so an unselected row becomes selected and true is passed.
				checkView.setSelected(!checkView.isSelected());
				if(onCheckedChangeListener!=null){
					if(checkView.isSelected()){
						onCheckedChangeListener.onCheckedChanged(true);
					}else{
						onCheckedChangeListener.onCheckedChanged(false);
					}
				}
			}
		});
		
		return this;
	}
	
	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean checked);
	}

	public UniversalConfirmDialog showDialog(String prompt, String yes,
			String no) {
		// A null or empty label leaves the button's current text, so passing null for no keeps
		// whatever the layout or an earlier call set.
		if(!TextUtils.isEmpty(yes))
			((TextView) findViewById(R.id.confirm_surebt)).setText(yes);
		if(!TextUtils.isEmpty(no))
			((TextView) findViewById(R.id.confirm_cancelbt)).setText(no);
		showDialog(prompt);
		return this;
	}
	
}
