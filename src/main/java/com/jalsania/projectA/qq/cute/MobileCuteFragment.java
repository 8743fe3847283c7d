/*
 * Phone photo list tab built on AbstractCuteFragment. It loads pages from
 * NetService.mobileCuteUser using the offset, limit, typeId and categoryId fields. Reselecting its
 * own tab switches between newest and popular: the tab label changes, the category resets, the
 * big-image bundle is updated and the list refreshes. loadData records the offset at request time
 * so that late replies are dropped. Ratings are sent to the mobile endpoint with the rating bar
 * locked while the request is pending.
 */
package com.jalsania.projectA.qq.cute;

import android.os.Bundle;
import android.widget.RatingBar;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.cute.adapter.MobileCutePagerAdapter;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.data.entity.CuteUser;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

public class MobileCuteFragment extends AbstractCuteFragment {
	
	/**
	 * Tab labels indexed by currentType; entry 0 is newest and entry 1 is popular.
	 */
	private static String[] TYPES = { "最新手机爆照", "人气手机爆照" };
	public final static int TYPE_NEW = 0;
	public final static int TYPE_HOT = 1;

	private int typeId = 0;//0,最新 1.人气

	private int currentType = 0;
	

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// The down-arrow drawable shows on this tab only while the tab is the selected page.
		if (position == tabFragmentPosition) {// 切回后
			indicator.getTabView(tabFragmentPosition).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.individual_setting_angle_down, 0);
		} else {
			indicator.getTabView(tabFragmentPosition).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	@Override
	public void onTabReselected(int position) {
		super.onTabReselected(position);
		if (position == tabFragmentPosition) {
			// Cycles through the labels: with two entries, 0 goes to 1 and 1 goes back to 0.
			currentType = (currentType + 1) % TYPES.length;
			indicator.getTabView(position).setText(TYPES[currentType]);
			typeId = currentType == 0 ? TYPE_NEW : TYPE_HOT;
			categoryId = 0;
			// The adapter's bundle received its values when it was built, so it must be updated
			// here for the big-image pager to open with the new type and category.
			adapter.getBundle().putInt(CuteWatchBigImagePagingActivity.TYPE_ID, typeId);
			adapter.getBundle().putInt(CuteWatchBigImagePagingActivity.CATEGORY_ID, categoryId);
			refresh();
		}
	}

	@Override
	protected void loadData(final boolean isRefresh) {
		// Records the offset at request time, so the callbacks can tell whether a newer request
		// has changed it.
		final int currentOffset = offset;
		NetService.mobileCuteUser(this, offset, limit, typeId, categoryId, new NetHandler<CuteUser>() {

			@Override
			public void onFailure(NetResult result, Object tag) {
				// A failed refresh with no newer request moves offset back to the number of items
				// already loaded, so the next load continues after them.
				if (isRefresh && currentOffset == offset) {
					offset = list.size();
				}
				// With items on screen the error is only reported; with an empty list it goes to
				// the prompt view instead.
				if(list != null && list.size() > 0) {
					NetHelper.onFailure(context, result);
				} else {
					NetHelper.onFailure(context, result, dataStatePromptView);
				}
			}

			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				// Runs when the request ends, clearing both list spinners and the progress dialog.
				xListView.stopRefresh();
				xListView.stopLoadMore();
				CustomProgressDialog.dismissDialog();
			}

			@Override
			public void onSuccess(NetResult result, CuteUser cuteUser,
					Object tag) {
				// A reply whose starting offset no longer matches belongs to an older request and
				// is discarded.
				if(currentOffset != offset) return;
				if(cuteUser == null) {
					dataStatePromptView.setState(DataStatePromptView.STATE_ERROR);
					return;
				}
				// Paging values from the server replace the local ones before the offset is
				// advanced.
				if(cuteUser.pager != null) {
					offset = cuteUser.pager.offset;
					limit = cuteUser.pager.limit;
					totalCount = cuteUser.pager.totalCount;
				}
				if(isRefresh) {
					list.clear();
					if(!xListView.isStackFromBottom())xListView.setStackFromBottom(true);
					xListView.setStackFromBottom(false);// 重置列表滚动位置
				}
				// An empty or missing page turns off load-more.
				if(cuteUser.list != null && cuteUser.list.size() > 0) {
					list.addAll(cuteUser.list);
					xListView.setHasMore(true);
				} else {
					xListView.setHasMore(false);
				}
				// With offset 20, limit 20 and totalCount 35 this gives 40, which is then clamped
				// to 35.
				offset += limit;
				if(offset > totalCount)offset = totalCount;
				adapter.notifyDataSetChanged();
				if(list == null || list.size() <= 0) {
					dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
				} else {
					dataStatePromptView.setState(DataStatePromptView.STATE_OK);
				}
			}
		});
	}

	@Override
	protected void onRatingBarChangeFromUser(final Cute cute, final RatingBar ratingBar, final float rating) {
		// The rating bar stays locked until the request fails; after a success it remains
		// disabled.
		ratingBar.setEnabled(false);
		NetService.ratingForMobileCuteUser(this, cute.id, rating, new NetHandler<NetBean>() {

			@Override
			public void onFailure(NetResult result, Object tag) {
				ratingBar.setEnabled(true);
				NetHelper.onFailure(context, result);
			}

			@Override
			public void onSuccess(NetResult result, NetBean netBean, Object tag) {
				cute.userFlowerCount = (int) rating;
				UniversalDialog.showDefailtDialog(context, "评分成功！");
			}
		});
	}

	@Override
	protected CuteAdapter buildCuteAdapter() {
		// Type and category are copied now; onTabReselected updates the adapter's bundle
		// afterwards.
		Bundle bundle = new Bundle();
		bundle.putInt(CuteWatchBigImagePagingActivity.TYPE_ID, typeId);
		bundle.putInt(CuteWatchBigImagePagingActivity.CATEGORY_ID, categoryId);
		return new CuteAdapter( context, list, MobileCutePagerAdapter.class.getName(), bundle);
	}
	
}
