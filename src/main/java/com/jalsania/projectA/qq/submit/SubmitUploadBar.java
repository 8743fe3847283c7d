/*
 * Shows a removable preview for each picked image inside root and keeps the matching file paths in
 * imagePaths. After every add, remove or clear it notifies the listener with the live list. The
 * paths survive recreation: saveInstanceState stores them under TAG, and retrieveInstanceState
 * re-adds each preview.
 */
package com.jalsania.projectA.qq.submit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsania.projectA.qq.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SubmitUploadBar {
	private final static String TAG = "SUBMIT_UPLOAD_BAR";

	private Context context;
	private LayoutInflater inflater;
	private ViewGroup root;

	private ArrayList<String> imagePaths;

	private BitmapListChangeListener listener;

	public SubmitUploadBar(Context context, ViewGroup root) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.root = root;
		imagePaths = new ArrayList<String>();
	}

	public void retrieveInstanceState(Bundle instanceState) {
		if (instanceState != null) {
			List<String> tmpList = instanceState.getStringArrayList(TAG);
			if (tmpList != null) {
				for (String path : tmpList) {
					// Each restored path goes through addPreview, so the listener fires once per
					// path.
					addPreview(path);
				}
			}
		}
	}

	public void saveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putStringArrayList(TAG, imagePaths);
		}
	}

	public void setBitmapListChangeListener(BitmapListChangeListener bl) {
		// A null listener is ignored, so the current listener stays set.
		if (bl != null) {
			listener = bl;
		}
	}

	private void triggerListChange() {
		if (listener != null) {
			listener.bitmapListHasChange(imagePaths);
		}
	}

	public void addPreview(final String bitmapPath) {
		// A path that is already shown is ignored, so each path has one preview and one list
		// entry.
		if (!imagePaths.contains(bitmapPath)) {
			final View layout = inflater.inflate(R.layout.submit_upload__preview_item, root, false);
			ImageView image = (ImageView) layout.findViewById(R.id.image_item);
			ImageView remove = (ImageView) layout.findViewById(R.id.remove_button);

			ImageLoader.getInstance().displayImage("file://" + bitmapPath, image);
			imagePaths.add(bitmapPath);

			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					root.removeView(layout);
					imagePaths.remove(bitmapPath);
					triggerListChange();
				}
			});

			root.addView(layout);
			triggerListChange();
		}
	}

	public List<String> getImageList() {
		// Returns the live list rather than a copy, so changes by the caller change the bar's
		// state.
		return imagePaths;
	}

	public void clearImageList() {
		if (imagePaths != null) {
			imagePaths.clear();
		}
		root.removeAllViews();
		triggerListChange();
	}


	public static interface BitmapListChangeListener {
		public void bitmapListHasChange(List<String> imagePaths);
	}
}
