/*
 * Shows one Cute image stretched to the screen width, with a top bar and a bottom bar laid over it
 * for the poster and the rating. open() passes the Cute and the caller's class name as extras.
 * onCreate reads them back, finishes at once if no Cute arrived, starts with both bars hidden and
 * lets CuteAdapter's static helpers fill the user, rating and bottom views. Tapping the image
 * shows or hides both bars together. A rating change made by the user comes back through
 * onRatingBarChange, which sends the score to one of two NetService endpoints chosen by the stored
 * caller name.
 */
package com.jalsania.projectA.qq.cute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class CuteWatchBigImageActivity extends BaseSwipeBackActivity implements View.OnClickListener, CuteAdapter.OnCuteRatingBarClickListener {

	/**
	 * Intent extra key for the Serializable Cute read in onCreate.
	 */
	public static String CUTE = "cute";
	/**
	 * Intent extra key for the caller's class name; onRatingBarChange compares it with
	 * QualityCuteFragment's simple name, so a fully qualified name picks the mobile endpoint.
	 */
	public static String OPEN_FRAGMENT_CLASS_NAME = "className";
	
	View topView;
	View goBack;
	View watchTopic;
	ImageView icon;
	TextView score;
	RatingBar ratingBar;
	View bottomView;
	Cute cute;
	String openClassName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.cute_watch_big_pic_activity);
		cute = (Cute) getIntent().getSerializableExtra(CUTE);
		openClassName = getIntent().getStringExtra(OPEN_FRAGMENT_CLASS_NAME);
		// Every later step dereferences cute, so a missing extra ends the screen before any view
		// is touched.
		if(cute == null) {
			finish();
			return;
		}
		topView = findViewById(R.id.top);
		bottomView = findViewById(R.id.bottom);
		// Both bars start hidden; the icon click in onClick is what reveals them.
		topView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		goBack = findViewById(R.id.goback);
		watchTopic = findViewById(R.id.topic);
		goBack.setOnClickListener(this);
		CuteAdapter.fillUser(watchTopic, cute);
		icon = (ImageView) findViewById(R.id.icon);
		setImageSize(cute, icon);
		icon.setOnClickListener(this);
		score = (TextView) findViewById(R.id.score);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		// Passing this registers the activity as the rating callback, so rating changes arrive in
		// onRatingBarChange.
		CuteAdapter.fillRatingBar(ratingBar, score, this, cute);
		CuteAdapter.fillBottom(getWindow().getContext(), bottomView, icon, cute);
	}
	
	/**
	 * Loads cute.img into the view and, once the bitmap arrives, resizes the view to the full
	 * screen width with the image's aspect ratio.
	 */
	private void setImageSize(Cute cute, final ImageView icon) {
		ImageLoader.getInstance().displayImage(cute.img, icon, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
			    int width = metric.widthPixels;  // 屏幕宽度（像素）
			    // Integer arithmetic before rounding: for an 800x600 bitmap on a 1080-pixel-wide
			    // screen, 600 * 1080 / 800 gives a height of 810.
			    int height = Math.round(loadedImage.getHeight() * width / loadedImage.getWidth());
			    view.getLayoutParams().width = width;
			    view.getLayoutParams().height = height;
			}
		});
	}
	
	public static void open(Context context, Cute cute, String className) {
		Intent intent = new Intent(context, CuteWatchBigImageActivity.class);
		intent.putExtra(CUTE, cute);
		intent.putExtra(OPEN_FRAGMENT_CLASS_NAME, className);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon:
			// Both bars follow topView's state, so they always appear and disappear together.
			final boolean isVisible = topView.getVisibility() != View.GONE;
			topView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
			bottomView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
			break;
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRatingBarChange(final Cute cute, final RatingBar ratingBar, final float rating, boolean fromUser) {
		// Only user changes reach the server, so the reset to 0 below is never sent as a rating.
		if(fromUser) {
			// A guest is sent to login and the stars are cleared, so no rating is shown that was
			// never stored.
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
					// Stores only the whole part of the rating, so 3.5 stars is kept as 3.
					cute.userFlowerCount = (int) rating;
					UniversalDialog.showDefailtDialog(context, "评分成功！");
				}
			};
			// Ratings go to the quality endpoint only when the stored caller name equals
			// QualityCuteFragment's simple name; any other value, including null, uses the mobile
			// endpoint.
			if(QualityCuteFragment.class.getSimpleName().equals(openClassName)) {
				NetService.ratingForQualityCuteUser(this, cute.id, rating, handler);
			} else {
				NetService.ratingForMobileCuteUser(this, cute.id, rating, handler);
			}
		}
	}
	
}
