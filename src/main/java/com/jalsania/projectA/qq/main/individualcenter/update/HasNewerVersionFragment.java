/*
 * Shows the newer version that a check found and offers to update now or later. onCreateView reads
 * the version data from Core's individualCenter.versionInfo. onResume finishes the host activity
 * once that value has been cleared. Update-now passes the APK URL to QQUpdateHelper; a forced
 * update answered with "later" opens ExitActivity. Destroying the view also finishes the host
 * activity.
 */
package com.jalsania.projectA.qq.main.individualcenter.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.VersionInfo;
import com.jalsania.projectA.qq.main.individualcenter.ExitActivity;

import java.util.List;

/**
 * 检查到最新版本
 *
 */
public class HasNewerVersionFragment extends BaseFragment implements
		View.OnClickListener {

	//保留检查到的版本信息
	private VersionInfo versionInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_has_newer_version, container, false);
		// versionInfo must be non-null at this point, because initNewsView reads its news at once.
		this.versionInfo = Core.getInstance().individualCenter.versionInfo;
		//更新内容
		initNewsView(view, this.versionInfo);
		
		//初始化按钮
		initButton(view);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		VersionInfo info = Core.getInstance().individualCenter.versionInfo;
		if (info == null)
			getActivity().finish();
	}
	
	private void initNewsView(View view, VersionInfo versionInfo) {
		TextView newsView = (TextView)view.findViewById(R.id.has_newer_version_news_view);
		List<String> list = versionInfo.news;
		// Null or empty news leaves the text blank; otherwise the items are joined with newlines,
		// so ["a", "b"] gives "a\nb" with no trailing newline.
		if (list == null || list.size() == 0) { //无信息
			newsView.setText("");
		} else {
			String result = "",separator = "";
			for (String news : list) {
				result += separator + news;
				separator = "\n";
			}
			newsView.setText(result);
		}
	}
	
	private void initButton(View view) {
		//立即更新
		TextView updateNowView = (TextView)view.findViewById(R.id.has_newer_version_update_now_view);
		updateNowView.setOnClickListener(this);
		//下次再说
		TextView updateLaterView = (TextView)view.findViewById(R.id.has_newer_version_update_later_view);
		updateLaterView.setOnClickListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		//立即更新
		case R.id.has_newer_version_update_now_view :
			// Uses the versionInfo captured in onCreateView, not the current Core value.
			QQUpdateHelper.getInstance().updateQQApplication(this.versionInfo.apkUrl);
			getActivity().finish();
			break;
		//下次再说
		case R.id.has_newer_version_update_later_view :
			// For a forced update, declining opens the exit screen before this activity finishes;
			// otherwise it only finishes.
			boolean forceUpdate = this.versionInfo.forceUpdate;
			//如果是强制更新,改到退出界面
			if (forceUpdate)
				ExitActivity.open(getActivity());
			getActivity().finish();
			break;
		}
	}

}
