/*
 * A BaseFragment whose onCreate only calls the superclass; its cameraManager field is never
 * assigned here.
 */
package com.jalsania.projectA.qq.utils.photo;

import android.os.Bundle;

import com.jalsania.projectA.qq.core.BaseFragment;

public class CameraManagerFragment extends BaseFragment{
	
	private CameraManager cameraManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
