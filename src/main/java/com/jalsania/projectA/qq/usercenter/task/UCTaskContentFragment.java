/*
 * Splits the task content into two child fragments: a user header in content_first and the task
 * list in content_secode. Both are created fresh in onCreateView. They are committed with state
 * loss allowed, so the commit is not refused after state has been saved, at the cost of not being
 * restored. onDestroyView removes them and clears the fields, so each new view builds new
 * children.
 */
package com.jalsania.projectA.qq.usercenter.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;

public class UCTaskContentFragment extends BaseFragment {
	public static final String TAG = "UCTaskContentFragment";
	
	Context context;
	LayoutInflater inflater;
	View root;
	
	BaseFragment userFragment;
	BaseFragment taskListFragment;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		root = inflater.inflate(R.layout.fragment_uc_task, container, false);
		
		initializeUserMessage();
		initializeTaskMessage();
		
		return root;
	}
	
	
	private void initializeUserMessage(){
		userFragment = new UCTaskUserMessageFragment();
		// replace rather than add, so any child already in the container is swapped out instead of
		// stacked on top.
		getChildFragmentManager().beginTransaction()
			.replace(R.id.content_first, userFragment).commitAllowingStateLoss();
	}

	private void initializeTaskMessage(){
		taskListFragment = new UCTaskListFragment();
		getChildFragmentManager().beginTransaction()
			.replace(R.id.content_secode, taskListFragment).commitAllowingStateLoss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Relies on onCreateView having set both fields earlier in the lifecycle.
		getChildFragmentManager().beginTransaction().remove(userFragment).commitAllowingStateLoss();
		userFragment = null;
		
		getChildFragmentManager().beginTransaction().remove(taskListFragment).commitAllowingStateLoss();
		taskListFragment = null;
		
	}

}
