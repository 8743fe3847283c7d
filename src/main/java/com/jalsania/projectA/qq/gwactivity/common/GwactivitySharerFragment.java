/*
 * Lets the user share an IShareable through one of four sharers shown in a grid, then reports the
 * click to a statistics service. The static factories place a title and the shareable into the
 * fragment's argument Bundle. onActivityCreated reads the shareable back, stores its link in the
 * arguments once, and builds the sharer list and adapter, relying on onCreateView having already
 * found gridView. onItemClick either shows why a sharer is unavailable or shares, setting the link
 * only for the QZone sharer, and then sends the button name to NetService.statistics.
 */
package com.jalsania.projectA.qq.gwactivity.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.share.GridViewShareAdapter;
import com.jalsania.projectA.qq.utils.share.Shareable;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.QZoneSharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.TencentWeiboSharer;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboOpenAPISharer;
import com.jalsania.projectA.qq.utils.share.weixin.TimelineSharer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GwactivitySharerFragment extends BaseFragment implements AdapterView.OnItemClickListener,Serializable {

	private static final long serialVersionUID = 8865375096900154083L;

	private static final String	KEY_SHAREABLE	= "shareable";

	private static final String	KEY_TITLE		= "title";

	private static final String	KEY_LINK		= "link";

	public static final String	TAG				= "GwactivitySharerFragment";

	private GridView gridView;

	private String url;

	private GridViewShareAdapter adapter;

	private Shareable shareable;
	
	/**
	 * Sent as the activity name to NetService.statistics on every counted share click.
	 */
	public static final String	GWACTIVITY_SHAKE_NAME	= "3app20140501";
	
	/**
	 * 使用默认分享标题创建分享Fragment
	 */
	public static GwactivitySharerFragment getFragment(IShareable shareable) {
		// The default title comes from the app's string resources through the Core singleton.
		return getFragment(Core.getInstance()
				.getResources()
				.getString(R.string.gwactivity_share_default_title), shareable);
	}
	
	/**
	 * 使用默认分享标题创建参数Bundle
	 */
	public static Bundle getBundle(IShareable shareable) {
		return getBundle(Core.getInstance()
				.getResources()
				.getString(R.string.gwactivity_share_default_title), shareable);
	}

	public static GwactivitySharerFragment getFragment(String title, IShareable shareable) {
		GwactivitySharerFragment fragment = new GwactivitySharerFragment();
		Bundle bundle = getBundle(title, shareable);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Bundle getBundle(String title, IShareable shareable) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE, title);
		bundle.putSerializable(KEY_SHAREABLE, shareable);
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gwactivity_share, container, false);
		initGridView(view);
		return view;
	}

	private void initGridView(View v) {
		gridView = (GridView) v.findViewById(R.id.gwactivity_share_gridview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		List<Sharer> sharers = new ArrayList<Sharer>();
		// The cast requires that the object passed to the factories is in fact a Shareable, not
		// just any IShareable.
		shareable = (Shareable) getArguments()
				.getSerializable(KEY_SHAREABLE);
		// the original link is kept, only QZone shares it
		if (!getArguments().containsKey(KEY_LINK)) {
			// Storing the link in the arguments the first time keeps the original value, because
			// onItemClick later overwrites the shareable's own link through setLink.
			getArguments().putString(KEY_LINK, shareable.getLink());
		}
		url = getArguments().getString(KEY_LINK);
		final Context context = getActivity();
		
		Sharer sharer;
		
		// The order of the adds fixes the grid order, and onItemClick maps a click position back
		// to its sharer through adapter.getItem.
		sharer = new TimelineSharer(context);
		sharers.add(sharer);

		sharer = new QZoneSharer(context);
		sharers.add(sharer);
		
		sharer = new WeiboOpenAPISharer(context);
		sharers.add(sharer);

		sharer = new TencentWeiboSharer(context);
		sharers.add(sharer);

		adapter = new GridViewShareAdapter(context, sharers);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Sharer sharer = adapter.getItem(position);
		// An invalid sharer shows its message only when the message is non-empty, and it neither
		// shares nor sends statistics.
		if (!sharer.isValid()) {
			String info = sharer.getInvalidInfo();
			if (!TextUtils.isEmpty(info)) {
				UniversalDialog.showDefailtDialog(getActivity(), info);
			}
		} else {
			if (shareable != null) {
				// QZone receives the original link and every other sharer receives a null link.
				if (sharer instanceof QZoneSharer) {
					shareable.setLink(url);
				} else {
					shareable.setLink(null);
				}
				sharer.share(shareable);
				Toast.makeText(getActivity(), "正在分享...", Toast.LENGTH_SHORT).show();
			}
			//点击图标后调用服务端统计接口。
			String buttonName = getButtonName(sharer);
			if (!TextUtils.isEmpty(buttonName)) {
				NetService.statistics(url, GWACTIVITY_SHAKE_NAME, buttonName, new NetHandler<Entity>() {
					@Override
					public void onSuccess(NetResult result, Entity bean, Object tag) {
					}
					@Override
					public void onFailure(NetResult result, Object tag) {
					}
				});
			}
		}

	}

	/**
	 * 点击分享图标时上传服务端,用于统计.
	 * @return 分享按钮名称，未知的分享方式返回空字符串
	 */
	public String getButtonName(Sharer sharer) {
		// Stays empty for an unknown sharer type, which makes onItemClick skip the statistics
		// call.
		String buttonName = "";

		if (sharer instanceof TimelineSharer) {
			buttonName = "weixin";

		} else if (sharer instanceof QZoneSharer) {
			buttonName = "Qzone";

		} else if (sharer instanceof WeiboOpenAPISharer) {
			buttonName = "Xinlang";

		} else if (sharer instanceof TencentWeiboSharer) {
			buttonName = "Qweibo";

		}
		
		return buttonName;

	}
}
