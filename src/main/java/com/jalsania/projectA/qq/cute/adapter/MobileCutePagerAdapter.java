/*
 * Fetches further pages for the big-image pager from the mobileCuteUser endpoint. It filters by a
 * type id read once from the Intent and by a category id read from the same Intent on each
 * request; a missing extra gives 0 for either.
 */
package com.jalsania.projectA.qq.cute.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.jalsania.projectA.qq.cute.CuteWatchBigImagePagingActivity;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.network.NetService;

import java.util.List;

public class MobileCutePagerAdapter extends CuteWatchBigImagePagerAdapterBase {
	private int typeId;
	private Intent intent;
	
	public MobileCutePagerAdapter(LayoutInflater inflater, List<Cute> cutes,FragmentActivity activity, Intent intent) {
		super(inflater,cutes,activity,intent);
		typeId = intent.getIntExtra(CuteWatchBigImagePagingActivity.TYPE_ID, 0);
		this.intent=intent;
	}
	@Override
	protected void sendRequest() {
		NetService.mobileCuteUser(this,offset, limit,typeId,getCategroyId(), netHandler);
	}
	private int getCategroyId(){
		return intent.getIntExtra(CuteWatchBigImagePagingActivity.CATEGORY_ID, 0);
	}
}
