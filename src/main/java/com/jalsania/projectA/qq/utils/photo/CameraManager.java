/*
 * Starts a camera capture or a gallery pick through startActivityForResult on the host activity or
 * fragment, and can route the image through a crop step. The host passes each result to
 * getBitmapPath, which maps the request code to an image file path. With the camera plus cropping,
 * the first result launches the crop and returns null, and the second result gives the path. The
 * fields set by makePhoto (crop type, aspect, temp files) must still hold when the result arrives,
 * so saveInstanceState and retrieveInstanceState carry them across recreation.
 */
package com.jalsania.projectA.qq.utils.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.bitmap.BitmapOutput;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相机拍照类
 */
public class CameraManager implements CameraConstant {

	/**
	 * Set in initConfig; holds the camera output file and the crop temp file.
	 */
	private File PHOTO_DIR ;

	/**
	 * CROP_NONE returns the original image path; CROP_LARGE has the crop written to mTempCropFile;
	 * CROP_SMALL gets a bitmap back in the result intent, which BitmapOutput saves.
	 */
	public static final int CROP_NONE = 0;

	public static final int CROP_LARGE = 1;

	public static final int CROP_SMALL = 2;

	public static final int ACTION_TAKE_PHOTO = 1;

	public static final int ACTION_SELECT_FROM_GALLERY = 2;

	/**
	 * Request codes are passed to startActivityForResult and matched again in getBitmapPath.
	 */
	public static final int REQUEST_TAKE_PHOTO = 1001;

	public static final int REQUEST_SELECT_FROM_GALLERY = 1002;

	public static final int REQUEST_CROP_PHOTO_LARGE = 1003;

	public static final int REQUEST_CROP_PHOTO_SMALL = 1004;

	/**
	 * Each constructor sets exactly one of mActivity and mfragment.
	 */
	private Activity mActivity;

	private Fragment mfragment;

	/** 拍照后保存的临时文件 **/
	public File mTempPhotoFile;

	/** 剪裁后保存的临时文件 **/
	public File mTempCropFile;

	/**
	 * Stays 0 (CROP_NONE) unless a makePhoto overload with cropType sets it.
	 */
	public int mCropType;

	/**
	 * When true, a large crop adds no aspect extras.
	 */
	public boolean mIsFreeTransform;

	public int mActionType;

	/**
	 * Shown as a toast before the camera crop; an empty string shows nothing.
	 */
	private String mTipsOnCrop = "";

	// 裁剪比例
	public int mAspectX;

	/**
	 * A value of 0 means no aspect was set; only setAspect changes these fields, and only when
	 * both inputs are positive.
	 */
	public int mAspectY;
	
	/*
	 * take photo方式的uri
	 */
	private Uri tmpCameraUri;

	public CameraManager(Activity activity) {
		mActivity = activity;
		initConfig();
	}

	public CameraManager(Fragment fragment) {
		mfragment = fragment;
		initConfig();
	}

	/**
	 * On the fragment path, getActivity goes through the fragment, so the fragment must be
	 * attached when it is constructed.
	 */
	private void initConfig() {
		mAspectX = 0;
		mAspectY = 0;
		mIsFreeTransform = true;
		PHOTO_DIR = StorageUtils.getOwnCacheDirectory(getActivity(), "DCIM/Camera");
	}

	private Activity getActivity() {
		return mActivity != null ? mActivity : mfragment.getActivity();
	}

	/**
	 * The fragment is preferred, so the result reaches the fragment's onActivityResult rather than
	 * the activity's.
	 */
	private void startActivityForResult(Intent intent, int requestCode) {
		if (mfragment != null)
			mfragment.startActivityForResult(intent, requestCode);
		else
			mActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * @param aspectX
	 *            必须是宽高比的整数比例
	 * @param aspectY
	 */
	public void setAspect(int aspectX, int aspectY) {
		// A non-positive value turns on free transform but keeps the previous mAspectX and
		// mAspectY.
		if (aspectX > 0 && aspectY > 0) {
			this.mIsFreeTransform = false;
			this.mAspectX = aspectX;
			this.mAspectY = aspectY;
		} else {
			mIsFreeTransform = true;
		}
	}

	/**
	 * The overloads that take tipsOnCrop store it and then delegate. Overloads without cropType
	 * keep the existing mCropType.
	 */
	public void makePhoto(int actionType, String tipsOnCrop) {
		mTipsOnCrop = tipsOnCrop;
		makePhoto(actionType);
	}

	public void makePhoto(int actionType, int aspectX, int aspectY, String tipsOnCrop) {
		mTipsOnCrop = tipsOnCrop;
		makePhoto(actionType, aspectX, aspectY);
	}

	public void makePhoto(int actionType, int cropType, String tipsOnCrop) {
		mTipsOnCrop = tipsOnCrop;
		makePhoto(actionType, cropType);
	}

	public void makePhoto(int actionType, int cropType, int aspectX, int aspectY, String tipsOnCrop) {
		mTipsOnCrop = tipsOnCrop;
		makePhoto(actionType, cropType, aspectX, aspectY);
	}

	public void makePhoto(int actionType) {
		mActionType = actionType;
		makePhoto();
	}

	public void makePhoto(int actionType, int aspectX, int aspectY) {
		mActionType = actionType;
		setAspect(aspectX, aspectY);
		makePhoto();
	}

	/**
	 * Passing 0,0 turns on free transform.
	 */
	public void makePhoto(int actionType, int cropType) {
		makePhoto(actionType, cropType, 0, 0);
	}

	public void makePhoto(int actionType, int cropType, int aspectX, int aspectY) {
		mActionType = actionType;
		mCropType = cropType;
		setAspect(aspectX, aspectY);
		makePhoto();
	}

	protected void makePhoto() {
		// 判断sd卡是否准备好
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			UniversalDialog.showDefailtDialog(getActivity(), "SD卡未准备好!");
		} else {
			// An action type other than the two constants does nothing.
			switch (mActionType) {
			case ACTION_TAKE_PHOTO:
				takePhoto();
				break;
			case ACTION_SELECT_FROM_GALLERY:
				selectPhoto();
				break;
			}
		}
	}

	/* handle activity result */
	public String getBitmapPath(int requestCode, int resultCode, Intent intent) {
		String filePath = null;
		// Any result other than RESULT_OK, or an unknown request code, returns null.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				if (mCropType == CROP_NONE) {
					filePath = mTempPhotoFile.toString();
				} else {
					// The crop result comes back later as REQUEST_CROP_PHOTO_LARGE or
					// REQUEST_CROP_PHOTO_SMALL, so this call returns null.
					cropPhoto();
				}
				break;
			case REQUEST_SELECT_FROM_GALLERY:
				// 不剪裁,直接获取图片路径
				if (mCropType == CROP_NONE) {
					filePath = getGalleryBitmapPath(intent);
				} else if (mCropType == CROP_SMALL) {
					Bitmap bitmap = getIntentBitmap(intent);
					filePath = BitmapOutput.saveBitmap(bitmap);
				}else if (mCropType == CROP_LARGE) {
					filePath = mTempCropFile.toString();
				}
				break;

			case REQUEST_CROP_PHOTO_SMALL:
				Bitmap bitmap = getIntentBitmap(intent);
				filePath = BitmapOutput.saveBitmap(bitmap);
				break;

			case REQUEST_CROP_PHOTO_LARGE:
				filePath = mTempCropFile.toString();
				break;
			default :
				break;
			}
		}
		return filePath;
	}
	
	
	// 拍照
	private void takePhoto() {
		// 判断sd卡是否准备好
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			// 拍照路径
			mTempPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			// mTempPhotoFile must be assigned first, because the intent builds its EXTRA_OUTPUT
			// from it.
			Intent intent = getTakePhotoIntent();
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} else {
			Toast.makeText(getActivity(), "存储设备不可用,无法启动照相功能", Toast.LENGTH_SHORT).show();
		}
	}

	// 选择系统相册
	private void selectPhoto() {
		Intent intent = getSelectPhotoIntent();
		startActivityForResult(intent, REQUEST_SELECT_FROM_GALLERY);
	}

	// 对照片进行剪裁
	@SuppressLint("ShowToast")
	private void cropPhoto() {
		// 显示剪裁提示
		if (!TextUtils.isEmpty(mTipsOnCrop)) {
			Toast.makeText(Core.getInstance(), mTipsOnCrop, Toast.LENGTH_SHORT).show();
		}
		// Any crop type other than CROP_LARGE is treated as a small crop here.
		int requestCode = mCropType == CROP_LARGE ? REQUEST_CROP_PHOTO_LARGE : REQUEST_CROP_PHOTO_SMALL;
		Intent myIntent = getCropPhotoIntent();
		startActivityForResult(myIntent, requestCode);
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoting 'IMG' keeps it literal, which gives names of the form IMG_yyyyMMdd_HHmmss.jpg;
		// two captures within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private Bitmap getIntentBitmap(Intent intent) {
		// "data" holds the bitmap that a crop returns when return-data is true.
		return intent != null ? (Bitmap) intent.getParcelableExtra("data") : null;
	}

	/**
	 * A null intent returns the PHOTO_DIR path. A missing data URI falls back to parsing the
	 * intent action as a URI. MediaStore is then queried for the file path, and an empty cursor
	 * returns an empty string.
	 */
	private String getGalleryBitmapPath(Intent intent) {
		String path = new String();
		// 使用intent 返回相册中图片的地址
		if (intent == null) {
			path = PHOTO_DIR.toString();
			return path;
		}
		Uri originalUri = intent.getData();
		
		Log.i("intent data", ""+intent.getData());
		if(originalUri == null){
			String action = intent.getAction();
			
			originalUri = Uri.parse(action);
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (cursor.moveToFirst()) {
			path = cursor.getString(column_index);
		}
		return path;
	}

	private Intent getTakePhotoIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// Kept so getTmpCameraUri can return it.
		tmpCameraUri = Uri.fromFile(mTempPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpCameraUri);
		return intent;
	}

	private Intent getSelectPhotoIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// With no crop, the picker points at external images; otherwise only the type is set, and
		// the crop extras are added.
		if (mCropType == CROP_NONE) {
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			intent.setType("image/*");
			setCropIntentData(intent);
		}
		return intent;
	}

	private Intent getCropPhotoIntent() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop runs on the file the camera just wrote.
		intent.setDataAndType(Uri.fromFile(mTempPhotoFile), "image/**");
		setCropIntentData(intent);
		return intent;
	}

	/**
	 * 设置裁剪用的信息
	 * 
	 * @param intent
	 */
	private void setCropIntentData(Intent intent) {
		// Every call reuses the same temp.data file, so each large crop overwrites the previous
		// one.
		mTempCropFile = new File(PHOTO_DIR, "temp.data");
		switch (mCropType) {
		case CROP_LARGE:
			// A large crop writes its output to the file and returns no bitmap data.
			intent.putExtra("crop", "true");
			if (!mIsFreeTransform) {
				intent.putExtra("aspectX", mAspectX);
				intent.putExtra("aspectY", mAspectY);
			}
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempCropFile));
			intent.putExtra("return-data", false);
			break;
		case CROP_SMALL:
			// A small crop returns its bitmap in the result intent, sized by setOutputAspect.
			intent.putExtra("crop", "true");
			setOutputAspect(intent);
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", true);
		}
	}

	private final static int CROP_RECT_SIZE = 256;

	/**
	 * The longer side is set to 256 and the shorter side is scaled from it: 4:3 gives 256x192, 3:4
	 * gives 192x256, and 1:1 takes the else-branch and gives 256x256. With no aspect set, the crop
	 * is a 256x256 square.
	 */
	private void setOutputAspect(Intent intent) {
		if (mAspectX > 0 && mAspectY > 0) {
			intent.putExtra("aspectX", mAspectX);
			intent.putExtra("aspectY", mAspectY);
			int outputX, outputY;
			if (mAspectX > mAspectY) {
				outputX = CROP_RECT_SIZE;
				outputY = (int) (((float) mAspectY / (float) mAspectX) * CROP_RECT_SIZE);
			} else {
				outputY = CROP_RECT_SIZE;
				outputX = (int) (((float) mAspectX / (float) mAspectY) * CROP_RECT_SIZE);
			}
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", CROP_RECT_SIZE);
			intent.putExtra("outputY", CROP_RECT_SIZE);
		}
	}

	// state store & recovery
	public void saveInstanceState(Bundle outState) {
		// Call from the host's onSaveInstanceState so the temp files and crop settings are still
		// there if the host is recreated before the result arrives.
		outState.putInt(CROP_KEY, mCropType);
		outState.putBoolean(TRANSFORM_KEY, mIsFreeTransform);
		outState.putSerializable(FILE_KEY, mTempPhotoFile);
		outState.putSerializable(CROP_FILE_KEY, mTempCropFile);
		outState.putInt(ASPECT_X_KEY, mAspectX);
		outState.putInt(ASPECT_Y_KEY, mAspectY);
		outState.putString(TIPS_ON_CROP_KEY, mTipsOnCrop);
	}

	public void retrieveInstanceState(Bundle savedInstanceState) {
		// A null bundle leaves the current fields unchanged.
		if (savedInstanceState != null) {
			mCropType = savedInstanceState.getInt(CROP_KEY);
			mIsFreeTransform = savedInstanceState.getBoolean(TRANSFORM_KEY);
			mTempPhotoFile = (File) savedInstanceState.getSerializable(FILE_KEY);
			mTempCropFile = (File) savedInstanceState.getSerializable(CROP_FILE_KEY);
			mAspectX = savedInstanceState.getInt(ASPECT_X_KEY);
			mAspectY = savedInstanceState.getInt(ASPECT_Y_KEY);
			mTipsOnCrop = savedInstanceState.getString(TIPS_ON_CROP_KEY);
		}
	}
	
	public Uri getTmpCameraUri() {
		return tmpCameraUri;
	}
}
