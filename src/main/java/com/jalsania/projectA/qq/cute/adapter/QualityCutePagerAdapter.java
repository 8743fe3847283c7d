/*
 * Fetches further pages for the big-image pager from squareCuteUser and sends ratings to
 * ratingForQualityCuteUser, which are the same two endpoints QualityCuteFragment uses.
 */
package com.jalsania.projectA.qq.cute.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;

import com.jalsania.projectA.qq.cute.CuteWatchBigImagePagingActivity;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.network.NetService;

import java.util.List;

public class QualityCutePagerAdapter extends CuteWatchBigImagePagerAdapterBase{
	private int typeId;
	
	public QualityCutePagerAdapter(LayoutInflater inflater, List<Cute> cutes,
			FragmentActivity activity,Intent intent) {
		super(inflater, cutes, activity,intent);
		// QualityCuteFragment puts the gender filter under CATEGORY_ID; a missing extra gives 0.
		typeId = intent.getIntExtra(CuteWatchBigImagePagingActivity.CATEGORY_ID, 0);
	}

	@Override
	protected void sendRequest() {
		NetService.squareCuteUser(this,offset, limit,typeId,netHandler);
	}
	/**
	 * Replaces the base mobile rating endpoint, so every rating made through the shared rating
	 * listener on these pages goes to the quality endpoint.
	 */
	@Override
	protected void showRatingCuteUser(Object context,int id,float rating,NetHandler<NetBean> netHandler){
		NetService.ratingForQualityCuteUser(this, id, rating, netHandler);
	}
}
