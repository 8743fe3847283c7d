/*
 * Fetches further pages for the big-image pager from the onesMobileCuteUser endpoint for one user,
 * whose id comes from the USER_ID extra of the Intent (0 when missing). Paging and rating are left
 * to the base class.
 */
package com.jalsania.projectA.qq.cute.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.jalsania.projectA.qq.cute.CuteWatchBigImagePagingActivity;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.network.NetService;

import java.util.List;

public class OnesCutePagerAdapter extends CuteWatchBigImagePagerAdapterBase{
	private int userId;
	
	public OnesCutePagerAdapter(LayoutInflater inflater, List<Cute> cutes,FragmentActivity activity,Intent intent) {
		super(inflater,cutes,activity,intent);
		userId = intent.getIntExtra(CuteWatchBigImagePagingActivity.USER_ID, 0);
	}

	@Override
	protected void sendRequest() {
		NetService.onesMobileCuteUser(this, offset, limit, userId, netHandler);
	}

}
