/*
 * Hosts the task screen layout; getIntent builds its launch Intent carrying a Tasks object under
 * TASK, which UCTaskListFragment reads back from the hosting activity's Intent.
 */
package com.jalsania.projectA.qq.usercenter.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.Tasks;

public class UCTaskActivity extends BaseSwipeBackActivity {
	/**
	 * Also used by UCTaskUserMessageFragment as the SharedPreferences file name.
	 */
	public static final String TASK = "TASK";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uc_task);
	}
	
	public static Intent getIntent(Context context , Tasks task){
		Intent i = new Intent(context, UCTaskActivity.class);
		i.putExtra(TASK, task);
		return i;
	}

}
