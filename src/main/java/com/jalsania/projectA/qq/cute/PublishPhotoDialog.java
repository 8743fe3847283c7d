/*
 * Builds a centered, cancelable popup with two buttons, each of which hands a numeric code to the
 * supplied CameraManager and then closes the popup. The constructor builds the dialog at once, and
 * callers show it through getDialog. If the CameraManager is null, both buttons only dismiss.
 */
package com.jalsania.projectA.qq.cute;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.photo.CameraManager;

public class PublishPhotoDialog {
	private Dialog dialog;
	CameraManager cameraManager;
	Context context;

	public PublishPhotoDialog(Context context,CameraManager cameraManager) {
		this.context=context;
		this.cameraManager = cameraManager;
		initDialog();
	}
	public Dialog getDialog() {
		return this.dialog;
	}
	private void selectPhoto() {
		if (cameraManager != null) {
			cameraManager.makePhoto(2);
		}
	}	
    private void takePhoto() {
		if(cameraManager!=null){
			cameraManager.makePhoto(1);
		}
    }

	private void initDialog() {
			// initDialog runs only from the constructor, so dialog is always null here and this
			// block builds it exactly once.
			if(dialog == null){
				dialog = new Dialog(context, R.style.CustomTranslucentDialog);
				dialog.setContentView(R.layout.cute_photo_upload);
				Window window=dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
			}
			// One listener serves both buttons and dispatches on the view id: the take button
			// passes 1 to makePhoto and the select button passes 2.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.cute_photo_take:
						takePhoto();
						dialog.dismiss();
						break;
					case R.id.cute_photo_select:
						selectPhoto();
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			};
			dialog.findViewById(R.id.cute_photo_take).setOnClickListener(listener);
			dialog.findViewById(R.id.cute_photo_select).setOnClickListener(listener);
	}
	
	
}
