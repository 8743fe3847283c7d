/*
 * Fills the list inherited from AbstractCuteFragment from the squareCuteUser endpoint, one page
 * per call, and sends star ratings to the quality rating endpoint. Paging state lives in the
 * inherited offset, limit and totalCount fields, which each response overwrites from its pager.
 * The list, xListView, adapter and dataStatePromptView are shared with the parent as well.
 */
package com.jalsania.projectA.qq.cute;

import android.os.Bundle;
import android.widget.RatingBar;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.cute.adapter.QualityCutePagerAdapter;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.data.entity.CuteUser;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

public class QualityCuteFragment extends AbstractCuteFragment{
	@Override
	protected CuteAdapter buildCuteAdapter() {
		Bundle bundle = new Bundle();
		// The category filter travels under CATEGORY_ID, which is the key QualityCutePagerAdapter
		// reads as its typeId for its own squareCuteUser requests.
		bundle.putInt(CuteWatchBigImagePagingActivity.CATEGORY_ID, categoryId);
		return new CuteAdapter(context, list, QualityCutePagerAdapter.class.getName(), bundle);
	}

	@Override
	protected void loadData(final boolean isRefresh) {
		final int currentOffset = offset;//锁定请求发出时的offset值
		NetService.squareCuteUser(this, offset, limit, categoryId, new NetHandler<CuteUser>() {
			@Override
			public void onSuccess(NetResult result, CuteUser mobileCute, Object tag) {
				if(currentOffset != offset){//如果此offset值在请求网络中的过程中有变化，不处理该请求数据
					return ;
				}
				if(mobileCute == null){
					dataStatePromptView.setState(DataStatePromptView.STATE_ERROR);
					return ;
				}
				if(mobileCute.pager != null){
					offset = mobileCute.pager.offset;
					limit = mobileCute.pager.limit;
					totalCount = mobileCute.pager.totalCount;
				}
				//刷新时清空
				if(isRefresh){
					list.clear();//只有下拉刷新的时候才需要清空数据列表
					// The true-then-false toggle leaves stackFromBottom false after every refresh.
					if(!xListView.isStackFromBottom()){
						xListView.setStackFromBottom(true);
					}
					xListView.setStackFromBottom(false);
				}
				//加入列表
				if(mobileCute.list != null && mobileCute.list.size() > 0){
					list.addAll(mobileCute.list);
					xListView.setHasMore(true);
				} else{
					xListView.setHasMore(false);
				}
				// Advances past the page just shown and clamps to totalCount: a pager offset of
				// 20, limit 10 and total 25 gives 30, which is clamped to 25.
				offset += limit;
				if (offset > totalCount) {
					offset = totalCount;
				}
				adapter.notifyDataSetChanged();
				if(list != null && list.size() > 0){
					dataStatePromptView.setState(DataStatePromptView.STATE_OK);
				} else {
					dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
				}
			}
			
			@Override
			public void onFailure(NetResult result, Object tag) {
				// A failed refresh whose offset was not moved by another response resets offset to
				// the number of items still held, so with 30 items the offset becomes 30 and the
				// next load-more continues after them.
				if (isRefresh && currentOffset == offset) {
					offset = list.size();
				}
				// When items are on screen the error is only reported; when the list is empty,
				// dataStatePromptView also receives it.
				if(list != null && list.size() > 0){
					NetHelper.onFailure(context, result);
				} else{
					NetHelper.onFailure(context, result, dataStatePromptView);
				}
			}
			
			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				// Ends both list spinners and the shared progress dialog for this request.
				xListView.stopRefresh();
				xListView.stopLoadMore();
				CustomProgressDialog.dismissDialog();
			}
		});
	}

	@Override
	protected void onRatingBarChangeFromUser(final Cute cute, final RatingBar ratingBar, final float rating) {
		// The bar stays disabled while the request is pending, and only onFailure re-enables it.
		ratingBar.setEnabled(false);
		NetService.ratingForQualityCuteUser(this, cute.id, rating, new NetHandler<NetBean>(){
			@Override
			public void onFailure(NetResult result, Object tag) {
				ratingBar.setEnabled(true);
				NetHelper.onFailure(context, result);
			}

			@Override
			public void onSuccess(NetResult result, NetBean mobileCute, Object tag) {
				// The cast drops the fraction, so a rating of 3.5 is stored as 3.
				cute.userFlowerCount = (int) rating;
				UniversalDialog.showDefailtDialog(context, "评分成功！");
			}
		});
	}

}
