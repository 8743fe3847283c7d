/*
 * Screen for publishing a Cute. getIntent builds its launch intent and stores the start action
 * under "START_ACTION": 0 by default, or the given value, such as 1 or 2 from
 * IntoPublishCuteDialog. onCreate sets only the layout and the title.
 */
package com.jalsania.projectA.qq.cute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

public class PublishCuteActivity extends BaseSwipeBackActivity {

	public static Intent getIntent(Context context) {
		Intent intent =  new Intent(context, PublishCuteActivity.class);
		intent.putExtra("START_ACTION", 0);
		return intent;
	}
	
	public static Intent getIntent(Context context, int action) {
		Intent intent =  new Intent(context, PublishCuteActivity.class);
		intent.putExtra("START_ACTION", action);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_cute);
		
		getSupportActionBar().setTitle("我要爆照");
		
	}
	
	
}
