/*
 * Full-screen image viewer opened with either an image URI or a Bitmap passed in the Intent.
 * onCreate can first show a placeholder image already in the disk cache, then either shows the
 * passed bitmap directly or loads the URI through Universal Image Loader. Once an image is in
 * place it creates a PhotoViewAttacher for zooming. The attacher carries the tap-to-close and
 * long-press-to-save listeners, so setListener runs on every new attacher, and loadedImage holds
 * the bitmap the save writes. The rotate buttons turn the image in 90-degree steps through the
 * same attacher, which is cleaned up in onDestroy.
 */
package com.jalsania.projectA.qq.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseActivity;
import com.jalsania.projectA.qq.utils.IoUtils;
import com.jalsania.projectA.qq.utils.bitmap.BitmapLoader;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra keys written by the open() overloads and read back in onCreate; writer and reader must
	 * use the same constant.
	 */
	private static String IMAGE_PATH = "IMAGE_PATH";
	private static String BITMAP = "BITMAP";
	private static String LOADING_IMAGE_PATH = "LODING_IMAGE_PATH";
	private String mImagePath;
	private String mLoadingImagePath =null;
	/**
	 * Bitmap currently shown, set by showBitmap or on load completion; long-press save works only
	 * while it is non-null and not recycled.
	 */
	protected Bitmap loadedImage =null;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;

	private ProgressBar mProgressBar;
	private View mTurnLeft;
	private View mTurnRight;

	public static void open(Context context, String path) {
		Intent intent = new Intent(context, ImageViewerActivity.class);
		intent.putExtra(IMAGE_PATH, path);
		context.startActivity(intent);
	}
	
	public static void open(Context context, String path,String loadingPath) {
		Intent intent = new Intent(context, ImageViewerActivity.class);
		intent.putExtra(IMAGE_PATH, path);
		intent.putExtra(LOADING_IMAGE_PATH, loadingPath);
		context.startActivity(intent);
	}
	
	/**
	 * The Bitmap travels as a Parcelable extra, so it is written into the Intent's parcel rather
	 * than shared by reference.
	 */
	public static void open(Context context, Bitmap bitmap) {
		Intent intent = new Intent(context, ImageViewerActivity.class);
		intent.putExtra(BITMAP, bitmap);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fades in on entry; finish() applies the same fade on exit.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		setContentView(R.layout.activity_viewer);

		// 界面初始化
		bindLayoutWidget();
		// 设置监听
		setOnclickListener();

		mImagePath = getIntent().getStringExtra(IMAGE_PATH);
		
		mLoadingImagePath =  getIntent().getStringExtra(LOADING_IMAGE_PATH);
		//显示加载时的图片
		if(mLoadingImagePath != null){
			File loadingImageFile = getImageFileInDiscCache(mLoadingImagePath);
			if(loadingImageFile.exists()){
				mImageView.setImageBitmap( BitmapLoader.loadBitmap(loadingImageFile.getAbsolutePath()));
			}
		}
		// Without a URI the activity falls back to the Bitmap extra; a missing or recycled bitmap
		// cannot be drawn, so the activity closes.
		if (mImagePath == null) {
			Bitmap bitmap = getIntent().getParcelableExtra(BITMAP);
			if (bitmap == null || bitmap.isRecycled()) {
				finish();
			} else {
				showBitmap(bitmap);
			}
		} else {
			showNetImage();
		}
	}
	
	//获得文件在本地缓存
    private File getImageFileInDiscCache(String uri) {   
		// Asks the loader's disc cache for the file mapped to this URI; the caller checks exists()
		// before decoding, so a file that is not there is skipped.
		DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
		File imageFile = discCache.get(uri);
		return imageFile;   
    }
	
	private void setOnclickListener() {
		mTurnLeft.setOnClickListener(this);
		mTurnRight.setOnClickListener(this);
	}

	/**
	 * Used for a Bitmap passed in directly: there is no loading step, so the attacher and its
	 * listeners are set up at once, with zoom allowed up to 10 times.
	 */
	private void showBitmap(Bitmap imageBitmap) {
		mImageView.setImageBitmap(imageBitmap);
		
		loadedImage =imageBitmap;
		
		mImageView.setBackgroundColor(Color.WHITE);
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setMaxScale(10.0F);
		setListener();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:

			break;
		case Configuration.ORIENTATION_PORTRAIT:

			break;
		}
	}

	// 初始化界面
	private void bindLayoutWidget() {
		mImageView = (ImageView) findViewById(R.id.image);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar_image_detail);
		mTurnLeft = findViewById(R.id.button_turn_left);
		mTurnRight = findViewById(R.id.button_turn_right);
	}

	/**
	 * 显示网络图片
	 */
	private void showNetImage() {
		// Black background and a visible spinner while the URI loads; memory and disk caching are
		// on, so getImageFileInDiscCache can later find this URI's file.
		mImageView.setBackgroundColor(Color.BLACK);
		mProgressBar.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(mImagePath, mImageView,
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// 这里不行要new个，否则点了back按钮没反应
						if (mAttacher != null) {
							mAttacher.cleanup();
						}
						mAttacher = new PhotoViewAttacher(mImageView);
						setListener();
						mProgressBar.setVisibility(View.GONE);
						UniversalDialog.showDefailtDialog(ImageViewerActivity.this, "加载图片失败！");
						// After a failure, plain clicks on the image reach onClick, whose
						// R.id.image case closes the viewer.
						mImageView.setOnClickListener(ImageViewerActivity.this);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Any earlier attacher on this ImageView is cleaned up before a fresh one
						// is made, so two attachers never hold the same view.
						if (mAttacher != null) {
							mAttacher.cleanup();
						}
						mAttacher = new PhotoViewAttacher(mImageView);
						setListener();
						// Written through ImageViewerActivity.this because the callback parameter
						// of the same name hides the field; setting it enables the long-press
						// save.
						ImageViewerActivity.this.loadedImage = loadedImage;
						mProgressBar.setVisibility(View.GONE);
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// Cancellation only hides the spinner; no attacher is created.
						mProgressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Both listeners are registered on the current mAttacher, so this must run after each new
	 * attacher is created.
	 */
	private void setListener() {
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// A single tap anywhere on the photo acts like the back key.
				onBackPressed();
			}
		});
		
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consumes the long press only when there is a drawable bitmap to save; returning
				// false leaves the press unconsumed.
				if (loadedImage != null && !loadedImage.isRecycled()) {
					UniversalConfirmDialog universalConfirmDialog = new UniversalConfirmDialog(ImageViewerActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Saving happens only after the user confirms in the dialog.
							IoUtils.saveBitmap(ImageViewerActivity.this, loadedImage);
						}
					});
					universalConfirmDialog.showDialog("确定要保存图片到手机?");
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no image was ever shown, for example when the Bitmap extra was missing and
		// onCreate called finish().
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so closing uses the same fade as opening.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			finish();
			break;
		case R.id.button_turn_left:
			if (mAttacher != null) {
				// rotation accumulates without wrapping: two left taps give 180, then one right
				// tap gives 90; the attacher receives the absolute angle each time.
				mAttacher.setPhotoViewRotation(rotation += 90.0F);
			}
			break;
		case R.id.button_turn_right:
			if (mAttacher != null) {
				mAttacher.setPhotoViewRotation(rotation -= 90.0F);
			}
			break;
		}
	}
	private float rotation = 0;  
	// 设置旋转动画效果
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
			// The rotate buttons stay disabled for the length of any animation using this listener
			// and are re-enabled when it ends.
			mTurnLeft.setEnabled(false);
			mTurnRight.setEnabled(false);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			mTurnLeft.setEnabled(true);
			mTurnRight.setEnabled(true);
		}
	};

	/**
	 * Composites the bitmap over opaque white into a new ARGB_4444 bitmap of the same size, drawn
	 * at the origin with an identity matrix, so transparent areas show white; views that are not
	 * ImageViews are left untouched.
	 */
	private void drawWhiteBg(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			Bitmap des = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(des);
			canvas.drawARGB(255, 255, 255, 255);
			canvas.drawBitmap(bitmap, new Matrix(), null);
			((ImageView) view).setImageBitmap(des);
		}
	}

}
