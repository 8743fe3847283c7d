/*
 * Pages through Cute items with one full-width image per page, and fetches the next server page
 * when the last page is instantiated. Subclasses choose the endpoint by implementing sendRequest,
 * which passes the shared netHandler. That handler appends results to the same list the pager
 * shows and updates offset, limit and totalCount, so the list, the paging fields and the handler
 * form one state. Rating goes through showRatingCuteUser, which subclasses may override to use
 * another endpoint.
 */
package com.jalsania.projectA.qq.cute.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.cute.CuteAdapter;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.data.entity.CuteUser;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public abstract class CuteWatchBigImagePagerAdapterBase extends PagerAdapter {
	private List<Cute> cutes;
	private final LayoutInflater inflater;
	private final FragmentActivity activity;

	/**
	 * Reacts only to user touches. Without a logged-in user it opens login and resets the bar to
	 * 0. Otherwise it disables the bar and sends the rating, re-enabling the bar only on failure
	 * and storing the whole-star value on success.
	 */
	private final CuteAdapter.OnCuteRatingBarClickListener onCuteRatingBarClickListener = new CuteAdapter.OnCuteRatingBarClickListener() {
		private static final long serialVersionUID = 1L;
		@Override
		public void onRatingBarChange(final Cute cute, final RatingBar ratingBar, float rating, boolean fromUser) {
			if(fromUser){//判断是否用户手动操作，而非setRating方法主观调节
				if(Core.getInstance().getUser_2() == null){
					LoginActivity.open(ratingBar.getContext());
					ratingBar.setRating(0);
					return;
				}
				final Context context = ratingBar.getContext();
				ratingBar.setEnabled(false);
				final float fRating = rating;
				NetHandler<NetBean> handler = new NetHandler<NetBean>() {
					@Override
					public void onFailure(NetResult result, Object tag) {
						ratingBar.setEnabled(true);
						NetHelper.onFailure(context, result);
					}
					@Override
					public void onSuccess(NetResult result, NetBean mobileCute, Object tag) {
						cute.userFlowerCount = (int)fRating;
						UniversalDialog.showDefailtDialog(context, "评分成功！");
					}
				};
				showRatingCuteUser(this, cute.id, rating, handler);
			}
		}
	};
	// 网络接口调取
	protected int limit = 10;
	protected int offset = 0;
	
	/**
	 * Stays 0 until the first response arrives with a pager.
	 */
	protected int totalCount;

	public CuteWatchBigImagePagerAdapterBase(LayoutInflater inflater, List<Cute> cutes,FragmentActivity activity, Intent intent) {
		this.cutes = cutes;
		this.inflater = inflater;
		this.activity = activity;
		// Offset counts items already known rather than a page index, so starting it at the list
		// size makes the first request continue after the items the caller passed in.
		offset = cutes.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;

		view = createView(inflater, cutes.get(position));
		container.addView(view);
		// Only building the last page triggers loading, so swiping to the end pulls in the next
		// batch while that page is shown.
		if (position == cutes.size() - 1) {
			loadData();
		}
		return view;
	}

	private View createView(LayoutInflater inflater, final Cute cute) {
		View rootView = inflater.inflate(R.layout.cute_watch_big_pic_paging_fragment, null, false);
		// 点击图片切换顶部和底部信息栏的显示
		final View topView = rootView.findViewById(R.id.top);
		final View bottomView = rootView.findViewById(R.id.bottom);

		// An alpha of 204 out of 255 makes both info bars about 80% opaque.
		topView.getBackground().setAlpha(204);
		bottomView.getBackground().setAlpha(204);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.goback:
					activity.finish();
					break;
				case R.id.icon:
					// Tapping the image hides both bars when the top bar is showing and shows both
					// otherwise, keyed off the top bar alone.
					boolean b=topView.getVisibility() != View.GONE;
					topView.setVisibility(b ? View.GONE: View.VISIBLE);
					bottomView.setVisibility(b ? View.GONE : View.VISIBLE);
					break;
				}
			}
		};

		final View goBack = rootView.findViewById(R.id.goback);
		goBack.setOnClickListener(onClickListener);

		final View watchTopic = rootView.findViewById(R.id.topic);
		CuteAdapter.fillUser(watchTopic, cute);

		final ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
		setImageSize(cute, icon);

		icon.setOnClickListener(onClickListener);

		final TextView score = (TextView) rootView.findViewById(R.id.score);
		final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);

		CuteAdapter.fillRatingBar(ratingBar, score, onCuteRatingBarClickListener, cute);

		CuteAdapter.fillBottom(activity.getWindow().getContext(),bottomView, icon, cute);

		return rootView;
	}

	private void setImageSize(Cute cute, final ImageView icon) {
		ImageLoader.getInstance().displayImage(cute.img, icon,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						if (loadedImage != null) {
							DisplayMetrics metric = new DisplayMetrics();
							activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
							int displayWidth = metric.widthPixels;
							int iconWidth = displayWidth; // 最大显示的宽度
							// Scales the height to fill the display width while keeping the aspect
							// ratio. Integer division truncates before rounding, so a 500x333
							// bitmap on a 1080-pixel display gets 333*1080/500 = 719.
							int iconHeight = Math.round(loadedImage.getHeight() * displayWidth / loadedImage.getWidth());
							view.getLayoutParams().width = iconWidth;
							view.getLayoutParams().height = iconHeight;
						}
					}
				});

	}

	@Override
	public int getCount() {
		return cutes == null ? 0 : cutes.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	protected NetHandler<CuteUser> netHandler = new NetHandler<CuteUser>() {
		@Override
		public void onSuccess(NetResult result, CuteUser mobileCute, Object tag) {
			if (mobileCute == null) {
				return;
			}
			if (mobileCute.pager != null) {
				offset = mobileCute.pager.offset;
				limit = mobileCute.pager.limit;
				totalCount = mobileCute.pager.totalCount;
			}
			if (mobileCute.list != null && mobileCute.list.size() > 0) {
				cutes.addAll(mobileCute.list);
			} 
			// Uses the same advance-and-clamp as the list fragment: a pager offset of 20, limit 10
			// and total 25 ends at 25, which equals totalCount and stops further loads in
			// loadData.
			offset += limit;
			offset = Math.min(offset, totalCount);
			CuteWatchBigImagePagerAdapterBase.this.notifyDataSetChanged();
		}

		@Override
		public void onFailure(NetResult result, Object tag) {
			// When the list is empty, the failure is dropped silently.
			if (cutes!=null&&cutes.size() > 0) {
				NetHelper.onFailure(inflater.getContext(), result);
			} 
		}

		@Override
		public void onFinish(Object tag) {
			super.onFinish(tag);
			CustomProgressDialog.dismissDialog();
		}
	};
	
	protected abstract void sendRequest();
	
	/**
	 * By default, ratings go to ratingForMobileCuteUser; QualityCutePagerAdapter overrides this
	 * method.
	 */
	protected void showRatingCuteUser(Object context,int id,float rating,NetHandler<NetBean> netHandler){
		NetService.ratingForMobileCuteUser(this, id, rating, netHandler);
	}

	private void loadData() {
		// Requests only while offset differs from totalCount and has reached the list size. With 5
		// items passed in, offset 5 and a totalCount still at 0 send the first request; once
		// offset is clamped to totalCount, nothing more is sent.
		if (offset != totalCount && offset >= cutes.size()) {
			netHandler.reborn();
			sendRequest();
		}
	}
}
