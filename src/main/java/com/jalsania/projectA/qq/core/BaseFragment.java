/*
 * Base fragment that turns lifecycle callbacks into Baidu Mobile Stats calls and cancels network
 * work tied to the fragment. onResume starts and onPause ends whichever of session, event and page
 * statistics StatUtil enables for the concrete subclass. The subclass's simple class name serves
 * as the event and page name. Any exception from these statistics calls is logged instead of
 * propagating.
 */
package com.jalsania.projectA.qq.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.StatUtil;

/**
 *base fragment
 */
public class BaseFragment extends Fragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass receives options-menu callbacks without asking for them.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("Resume", getClass().getSimpleName());
		try {
			// 统计调用可能抛出异常，统一捕获
			if (StatUtil.isNeedStat(getClass())) {
				StatService.onResume(this);
			}

			if (StatUtil.isNeedEventStat(getClass())) {
				StatService.onEventStart(getActivity(), getClass().getSimpleName(), getClass().getSimpleName());
			}
			if (StatUtil.isNeedPageStat(getClass())) {
				StatService.onPageStart(getActivity(), getClass().getSimpleName());
			}
		} catch (Exception e) {
			Log.e("Stat", "onResume", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// 统计调用可能抛出异常，统一捕获
			if (StatUtil.isNeedStat(getClass())) {
				Log.e("Pause", getClass().getSimpleName());
				StatService.onPause(this);
			}

			if (StatUtil.isNeedEventStat(getClass())) {
				StatService.onEventEnd(getActivity(), getClass().getSimpleName(), getClass().getSimpleName());
			}
			if (StatUtil.isNeedPageStat(getClass())) {
				StatService.onPageEnd(getActivity(), getClass().getSimpleName());
			}

		} catch (Exception e) {
			Log.e("Stat", "onPause", e);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancels NetService work keyed on this fragment before super.onDestroy runs.
		NetService.cancel(this);
		super.onDestroy();
	}

}
