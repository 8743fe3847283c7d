/*
 * An activity that only sets the square layout, leaving the rest of setup to the base activity's
 * onCreate.
 */
package com.jalsania.projectA.qq.main.square;

import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseActivity;

public class SquareActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_acitivy);
	}
}
