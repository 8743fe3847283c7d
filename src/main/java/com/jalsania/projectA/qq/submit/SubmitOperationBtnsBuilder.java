/*
 * Adds action buttons to a given container and remembers the four predefined ones by type. This
 * lets them be enabled, disabled or marked with a dot later. Each button is the
 * submit_operation_btn layout with its icon set and its dot hidden, appended to the end of root,
 * so buttons appear in call order. The type constants are single bits, so one config int can
 * enable several buttons, and the static need methods test those bits.
 */
package com.jalsania.projectA.qq.submit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;

/**
 * 此类用于构建提交时，操作区的按钮布局
 */
public class SubmitOperationBtnsBuilder {

	/**
	 * With bit flags, config 0x5 means upload image plus at friend. needUploadImage and
	 * needAtFriend then return true, and needEmotion returns false.
	 */
	public final static int UPLOAD_IMAGE = 0x1;
	public final static int EMOTION = 0x2;
	public final static int AT_FRIEND = 0x4;
	public final static int VOTE = 0x8;

	ViewGroup root;

	Context context;
	LayoutInflater inflater;

	ViewGroup emotion;

	ViewGroup uploadImage;

	ViewGroup atFriend;

	ViewGroup vote;

	public SubmitOperationBtnsBuilder(ViewGroup rootView) {
		root = rootView;
		context = Core.getInstance();
		inflater = LayoutInflater.from(context);
	}

	public ViewGroup addDefaultButton(final int type) {
		ViewGroup wrapper = null;
		// Only the four single-bit values match. A combined value such as 0x3, or any other value,
		// adds nothing and returns null.
		switch (type) {
			case UPLOAD_IMAGE:
				wrapper = addButton(R.drawable.submit_upload_button);
				uploadImage = wrapper;
				break;
			case EMOTION:
				wrapper = addButton(R.drawable.submit_obt_face_selector);
				emotion = wrapper;
				break;
			case AT_FRIEND:
				wrapper = addButton(R.drawable.submit_obt_at_selector);
				atFriend = wrapper;
				break;
			case VOTE:
				wrapper = addButton(R.drawable.submit_vote_button);
				vote = wrapper;
				break;
		}
		return wrapper;
	}

	public ViewGroup addButton(int res) {
		ViewGroup wrapper = (ViewGroup)inflater.inflate(R.layout.submit_operation_btn, root, false);
		ImageView imageView = (ImageView)wrapper.findViewById(R.id.icon);
		imageView.setImageResource(res);
		wrapper.findViewById(R.id.dot).setVisibility(View.GONE);
		root.addView(wrapper);
		return wrapper;
	}

	/**
	 * Returns null for a type that was never added or is not a single flag.
	 */
	public ViewGroup getDefaultButton(int type) {
		ViewGroup retu = null;
		switch (type) {
			case UPLOAD_IMAGE:
				retu = uploadImage;
				break;
			case EMOTION:
				retu = emotion;
				break;
			case AT_FRIEND:
				retu = atFriend;
				break;
			case VOTE:
				retu = vote;
				break;
			default:
				break;
		}
		return retu;
	}

	public void setDefaultImageViewEnable(int type, boolean enabled) {
		// v is used without a null check, so the button for this type must have been added first.
		ViewGroup v = getDefaultButton(type);
		setImageViewEnable(v, enabled);
	}

	public void setImageViewEnable(View v, boolean enabled) {
		View iv = v.findViewById(R.id.icon);
		// Enabled state does not pass down to child views, so the icon is set separately for its
		// drawable to follow the wrapper.
		v.setEnabled(enabled);
		iv.setEnabled(enabled);
	}

	public static boolean needUploadImage(int config) {
		return (config & UPLOAD_IMAGE) > 0;
	}

	public static boolean needEmotion(int config) {
		return (config & EMOTION) > 0;
	}

	public static boolean needAtFriend(int config) {
		return (config & AT_FRIEND) > 0;
	}

	public static boolean needVote(int config) {
		return (config & VOTE) > 0;
	}

	/**
	 * 隐藏指定按钮的更改提示点
	 */
	public void hideDefaultViewDot(int type) {
		ViewGroup wrapper = getDefaultButton(type);
		if(wrapper != null) {
			hideDot(wrapper);
		}
	}

	/**
	 * 显示指定按钮的更改提示点
	 */
	public void showDefaultViewDot(int type) {
		ViewGroup wrapper = getDefaultButton(type);
		if(wrapper != null) {
			showDot(wrapper);
		}
	}

	/**
	 * 隐藏指定按钮外部包裹层的更改提示点
	 */
	public static void hideDot(ViewGroup wrapper) {
		wrapper.findViewById(R.id.dot).setVisibility(View.GONE);
	}

	/**
	 * 显示指定按钮外部包裹层的更改提示点
	 */
	public static void showDot(ViewGroup wrapper) {
		wrapper.findViewById(R.id.dot).setVisibility(View.VISIBLE);
	}
}
