/*
 * Shows short tip dialogs that close themselves after a delay, plus a loading dialog that
 * CustomProgressDialog provides. Each showDefailtDialog overload funnels into the four-argument
 * version. That version inflates the tip layout, shows it and posts a delayed dismiss on a
 * Handler. A dismiss listener cancels the pending post, so the tip closes once, by whichever comes
 * first: the timer or the user.
 */
package com.jalsania.projectA.qq.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

/**
 * 通用弹出框
 */
public class UniversalDialog extends Dialog {
	
	/**
	 * Delay in milliseconds used when no time is given or a negative one is passed. It is public
	 * and mutable, so changing it affects later calls.
	 */
	public static int DEFAULT_SHOW_TIME = 2000;

	public UniversalDialog(Context context, int theme) {
		super(context, theme);
	}

	public UniversalDialog(Context context) {
		super(context);
	}

	public static UniversalDialog showDefailtDialog(Context context, String line01, int showTime) {
		return showDefailtDialog(context, line01, showTime, null);
	}
	/**
	 * 限时提示框
	 * @param context
	 * @param line01	提示的第一行
	 * @param showTime 显示的时间(毫秒),小于0时使用默认时间
	 * @param onClosed 回调(主要用来吐司后,后续操作)
	 * @return 显示的提示框,context为null时返回null
	 */
	public static UniversalDialog showDefailtDialog(Context context, String line01, int showTime,final OnUniversalDialogClosed onClosed) {
		if (context == null) {
			return null;
		}
		// Only negative values are replaced, so -1 becomes DEFAULT_SHOW_TIME. Zero is kept and
		// posts the dismiss at once.
		if(showTime<0){
			showTime=DEFAULT_SHOW_TIME;
		}
		final UniversalDialog dialog = new UniversalDialog(context, R.style.CustomTranslucentDialog);
		dialog.setContentView(R.layout.dialog_topic_tip);
		dialog.getWindow().setGravity(Gravity.CENTER);  
		
		TextView tv = (TextView) dialog.findViewById(R.id.dialog_topic_tip_line01);
		if (line01 != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(line01);
		} else {
			tv.setVisibility(View.GONE);
		}

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		try {
			dialog.show();
		} catch (Exception e) {
			Log.e("", "", e);
		}

		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one.
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					dialog.dismiss();
					if(onClosed!=null)
						onClosed.onClosed();
				} catch (Exception e) {
				}
			}
		};
		handler.postDelayed(runnable, showTime);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Removing the runnable here means onClosed fires only when the timer closes the
				// tip. If the user dismisses it first, by touching outside or pressing back,
				// onClosed is not called.
				handler.removeCallbacks(runnable);
			}
		});
		
		return dialog;
	}
	
	public static UniversalDialog showDefailtDialog(Context context, String line01) {
		return showDefailtDialog(context, line01, DEFAULT_SHOW_TIME);
	}
	
	public static UniversalDialog showDefailtDialog(Context context, String line01, OnUniversalDialogClosed onClosed) {
		return showDefailtDialog(context, line01, DEFAULT_SHOW_TIME, onClosed);
	}

	/**
	 * 加载提示
	 * @param context
	 * @return
	 */
	public static UniversalDialog showNetLoadingDialog(Context context){
		if (context == null) {
			return null;
		}
		return CustomProgressDialog.showDialog(context, "努力加载中...", false);
	}
}
