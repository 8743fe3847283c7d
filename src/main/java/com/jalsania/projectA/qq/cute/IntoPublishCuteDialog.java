/*
 * Lets the user choose between taking a photo and picking an existing one before publishing a
 * Cute, through a centred dialog that can be cancelled and belongs to a fragment. The constructor
 * builds the dialog and binds both buttons. show() first displays a one-time notice while the
 * SharedPreferences flag "firstPublishCute" is true, clears the flag from the notice's button, and
 * only then opens the choice dialog. A choice starts PublishCuteActivity for a result with action
 * 2 for taking and 1 for selecting; a user who is not logged in is sent to login instead.
 */
package com.jalsania.projectA.qq.cute;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.utils.SharePreferencesUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalNotifyDialog;

public class IntoPublishCuteDialog {

	/**
	 * The result of PublishCuteActivity comes back to the fragment's onActivityResult with this
	 * code.
	 */
	public static final int requestCode = 10001;
	private Dialog dialog;
	
	Fragment fragment;
	Context context;
	
	public IntoPublishCuteDialog(Fragment fragment) {
		// The fragment must already be attached, since its activity becomes the dialog's context.
		context  = fragment.getActivity();
		this.fragment = fragment;
		initDialog();
	}
	
	private void initDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.CustomTranslucentDialog);

			dialog.setContentView(R.layout.cute_photo_upload);
			dialog.getWindow().setGravity(Gravity.CENTER);

			// 可以按返回键取消
			dialog.setCancelable(true);

			// 点击外部是否可以取消
			dialog.setCanceledOnTouchOutside(true);
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				// A user who is not logged in goes to login, and the choice dialog stays open.
				if(Core.getInstance().getUser_2() == null) {
					LoginActivity.open(context);
				} else {
					Intent intent = null;
					switch (view.getId()) {
					case R.id.cute_photo_take:
						intent = PublishCuteActivity.getIntent(context, 2);
						break;
					case R.id.cute_photo_select:
						intent = PublishCuteActivity.getIntent(context, 1);
						break;

					default:
						break;
					}
					// Started through the fragment so that the fragment, not its activity,
					// receives the result.
					fragment.startActivityForResult(intent, requestCode);
					dialog.dismiss();
				}
			}
		};

		dialog.findViewById(R.id.cute_photo_take).setOnClickListener(
				onClickListener);
		dialog.findViewById(R.id.cute_photo_select).setOnClickListener(
				onClickListener);
	}

	public void show() {
		if (isFirstPublishCute()) {
			// The choice dialog opens only from the notice's button, and only that button clears
			// the first-time flag.
			new UniversalNotifyDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setHasPublishCute();
					dialog.show();
				}
			}).showDialog(context.getResources().getString(R.string.cute_first_publish_notify));
		} else {
			dialog.show();
		}
	}
	
	private boolean isFirstPublishCute() {
		// Defaults to true, so a user with no stored flag sees the notice.
		return SharePreferencesUtils.getSharePreferences().getBoolean("firstPublishCute", true);
	}
	
	private void setHasPublishCute() {
		SharePreferencesUtils.getSharePreferences().edit().putBoolean("firstPublishCute", false).commit();
	}
}
