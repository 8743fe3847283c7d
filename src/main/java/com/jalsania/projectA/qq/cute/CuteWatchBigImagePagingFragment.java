/*
 * Fragment form of the single-image viewer: it inflates a layout with an image, a top bar, a
 * bottom bar and a rating bar, and fills them through CuteAdapter's static helpers from the Cute
 * and caller name held in its fields. The image is sized to the screen width once loaded. Tapping
 * it shows or hides both bars together. The back button finishes the hosting activity. A rating
 * change made by the user is sent to one of two NetService endpoints chosen by the caller name,
 * after a login check.
 */
package com.jalsania.projectA.qq.cute;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

@Deprecated
public class CuteWatchBigImagePagingFragment extends BaseFragment implements View.OnClickListener, CuteAdapter.OnCuteRatingBarClickListener {

	private static final long serialVersionUID = 1L;


	View topView;
	View goBack;
	View watchTopic;
	ImageView icon;
	TextView score;
	RatingBar ratingBar;
	View bottomView;
	/**
	 * Source of every view filled in onCreateView; its image URL, id and flower count are used
	 * there and in rating.
	 */
	Cute cute;
	/**
	 * Compared with QualityCuteFragment's simple name to choose the rating endpoint.
	 */
	String openClassName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cute_watch_big_pic_paging_fragment, container, false);
		topView = view.findViewById(R.id.top);
		bottomView = view.findViewById(R.id.bottom);
		// Bars start hidden and appear only when the image is tapped.
		topView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		goBack = view.findViewById(R.id.goback);
		watchTopic = view.findViewById(R.id.topic);
		goBack.setOnClickListener(this);
		CuteAdapter.fillUser(watchTopic, cute);
		icon = (ImageView) view.findViewById(R.id.icon);
		setImageSize(cute, icon);
		icon.setOnClickListener(this);
		score = (TextView) view.findViewById(R.id.score);
		ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
		// Registers this fragment as the rating callback, so changes arrive in onRatingBarChange.
		CuteAdapter.fillRatingBar(ratingBar, score, this, cute);
		CuteAdapter.fillBottom(getActivity().getWindow().getContext(), bottomView, icon, cute);
		return view;
	}
	
	private void setImageSize(Cute cute, final ImageView icon) {
		ImageLoader.getInstance().displayImage(cute.img, icon, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The load can finish after the fragment has left its activity; with no activity
				// there are no display metrics to read, so resizing is skipped.
				if (getActivity() == null) {
					return;
				}
				DisplayMetrics metric = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			    int width = metric.widthPixels;  // 屏幕宽度（像素）
			    // For a 1000x500 bitmap on a 720-pixel screen, 500 * 720 / 1000 gives a height of
			    // 360.
			    int height = Math.round(loadedImage.getHeight() * width / loadedImage.getWidth());
			    view.getLayoutParams().width = width;
			    view.getLayoutParams().height = height;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon:
			// Both bars take their new state from topView, so they stay in step.
			final boolean isVisible = topView.getVisibility() != View.GONE;
			topView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
			bottomView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
			break;
		case R.id.goback:
			// Closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRatingBarChange(final Cute cute, final RatingBar ratingBar, final float rating, boolean fromUser) {
		// Programmatic changes such as the reset to 0 below are ignored; only user input is sent.
		if(fromUser) {
			// A user who is not logged in is sent to login, and the stars are cleared.
			if(Core.getInstance().getUser_2() == null) {
				LoginActivity.open(ratingBar.getContext());
				ratingBar.setRating(0);
				return;
			}
			final Context context = ratingBar.getContext();
			NetHandler<NetBean> handler = new NetHandler<NetBean>() {

				@Override
				public void onFailure(NetResult result, Object tag) {
					ratingBar.setEnabled(true);
					NetHelper.onFailure(context, result);
				}

				@Override
				public void onSuccess(NetResult result, NetBean netBean, Object tag) {
					// Keeps the whole part of the rating locally, so 4.5 becomes 4.
					cute.userFlowerCount = (int) rating;
					UniversalDialog.showDefailtDialog(context, "评分成功！");
				}
			};
			// A null or non-matching caller name falls through to the mobile endpoint.
			if(QualityCuteFragment.class.getSimpleName().equals(openClassName)) {
				NetService.ratingForQualityCuteUser(this, cute.id, rating, handler);
			} else {
				NetService.ratingForMobileCuteUser(this, cute.id, rating, handler);
			}
		}
	}
	
}
