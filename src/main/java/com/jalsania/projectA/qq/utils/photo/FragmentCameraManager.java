/*
 * Starts a camera capture or a gallery pick from a Fragment, can follow either with a crop step,
 * and turns the returned intent into an image file path. The makePhoto overloads store the action,
 * crop type, aspect and tip text in fields. The no-argument makePhoto then checks external storage
 * and dispatches to takePhoto or selectPhoto, which call startActivityForResult on the fragment.
 * The host's onActivityResult must pass each result to getBitmapPath; for a captured photo that
 * needs cropping, it starts the crop activity, returns null, and gives the path on the crop
 * result. The temp files and crop settings shared across these calls are what saveInstanceState
 * and retrieveInstanceState carry across recreation.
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
 *	此类用于单独启动照相功能在Fragment中
 *	在Activity里面,也可以采用该类的相关设置操作
 *	1.创建一个实体类
 *		FragmentCameraManager zCameraManager = new FragmentCameraManager(this);
 *	2.选择照片: 提供一下参数给zCameraManager
 *		a.参数一: 调用操作码(选择图库->ACTION_SELECT_FROM_GALLERY,拍照->ACTION_TAKE_PHOTO)
 * 		b.参数二: 返回图片模式(裁剪->CROP_LARGE,不裁剪->CROP_NONE,选择略缩图->CROP_SMALL)
 * 		c.参数三: 提示文本
 *		zCameraManager.makePhoto(FragmentCameraManager.ACTION_SELECT_FROM_GALLERY,FragmentCameraManager.CROP_NONE,"查看图片");
 *		c.参数四: 设置裁剪框长度比例(25,16), 全缩放(0,0)
 *		zCameraManager.makePhoto(ACTION_SELECT_FROM_GALLERY, CROP_LARGE, 25, 16, "提示");
 *	3.在 onActivityResult 获取bitmap
 *	  if (resultCode == BaseActivity.RESULT_OK) {
 *		if(requestCode == REQUEST_SELECT_FROM_GALLERY || requestCode == REQUEST_TAKE_PHOTO) {
 *			String path = zCameraManager.getBitmapPath(requestCode, resultCode, data);
 *	  	}
 *	4.在保存实例中能够使用 saveInstanceState(ourState); 保存一些设置状态
 *	5. 在 onCreate 的savedInstanceState里面使用 retrieveInstanceState(savedInstanceState);
 */
@Deprecated
public class FragmentCameraManager implements CameraConstant
{
	//camera调用的操作符
	public static final int ACTION_TAKE_PHOTO			= 1;
	/**
	 * Action codes read by the no-argument makePhoto; any other value makes it do nothing.
	 */
	public static final int ACTION_SELECT_FROM_GALLERY	= 2;

	//使用camera说返回的requestCode
	public static final int REQUEST_TAKE_PHOTO			= 1001;
	/**
	 * Request codes sent with startActivityForResult and matched again in getBitmapPath.
	 */
	public static final int REQUEST_SELECT_FROM_GALLERY	= 1002;
	/**
	 * Chosen in cropPhoto from mCropType.
	 */
	public static final int REQUEST_CROP_PHOTO_LARGE	= 1003;
	public static final int REQUEST_CROP_PHOTO_SMALL	= 1004;
	
	// 裁剪参数
	public static final int CROP_NONE		= 0;
	/**
	 * CROP_LARGE has the cropper write into mTempCropFile, while CROP_SMALL gets a bitmap back in
	 * the result intent.
	 */
	public static final int CROP_LARGE		= 1;
	public static final int CROP_SMALL		= 2;
	/**
	 * Longest side, in pixels, of a CROP_SMALL result.
	 */
	private static final int CROP_RECT_SIZE	= 256;
	
	public int mActionType;		// 操作 拍照 ? 选择 ?
	public int mCropType;		// CROP模式
	public int mAspectX;		// 横向比例
	public int mAspectY;		// 纵向比例
	/**
	 * When true, CROP_LARGE sends no aspectX/aspectY extras, so the crop box is unconstrained.
	 */
	public boolean mIsFreeTransform;	// 不限制宽高比缩放

	private Fragment				mFragment;
	private String					mTipsOnCrop		= "";
	
	//存放拍照后的原图文件
	public File			mTempPhotoFile;
	//存放剪切之后的图片
	public File			mTempCropFile;
	//存放照相的文件夹
	private File						PHOTO_DIR;


	/**
	 * The fragment must already be attached, because getActivity() supplies the context for the
	 * cache directory; mCropType starts at 0, which is CROP_NONE.
	 */
	public FragmentCameraManager(Fragment fragment) {
		mFragment	        = fragment;
		mAspectX			= 0;
		mAspectY			= 0;
		mIsFreeTransform	= true;
		PHOTO_DIR = StorageUtils.getOwnCacheDirectory(fragment.getActivity(), "DCIM/Camera");
	}

	/**
	  * 设置比例
	  */
	public void setAspect(int theAspectX, int theAspectY) {
		// Both values must be positive. Otherwise only the flag changes and the old
		// mAspectX/mAspectY stay, and setOutputAspect still reads them for CROP_SMALL.
		if (theAspectX > 0 && theAspectY > 0) {
			mIsFreeTransform	= false;
			mAspectX			= theAspectX;
			mAspectY			= theAspectY;
		} else {
			mIsFreeTransform = true;
		}
	}

	/**
	 * The tip text is shown as a toast only in cropPhoto, which runs on the camera path only.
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
	/**
	 * The crop type and aspect set by earlier calls are kept.
	 */
	public void makePhoto(int action) {
		mActionType = action;
		makePhoto();
	}
	public void makePhoto(int action, int aspectX, int aspectY) {
		mActionType = action;
		setAspect(aspectX, aspectY);
		makePhoto();
	}
	/**
	 * action2 is the crop type; passing 0,0 to the next overload switches to free transform.
	 */
	public void makePhoto(int action1, int action2) {
		makePhoto(action1, action2, 0, 0);
	}
	public void makePhoto(int action1, int action2, int aspectX, int aspectY) {
		mActionType = action1;
		mCropType = action2;
		setAspect(aspectX, aspectY);
		makePhoto();
	}
	protected void makePhoto() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			UniversalDialog.showDefailtDialog(mFragment.getActivity(), "SD卡未准备好!");
		} else {
			// Any other action value falls through silently.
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

	/**
	 *  result Activity.RESULT_OK  requestCode
	 *  @return  bitmap
	 */
	public String getBitmapPath(int requestCode, int resultCode, Intent data) {
		String bitmapPath = null;
		// A cancelled or failed result gives null for every request code.
		if (resultCode != Activity.RESULT_OK) { return null; }
		switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				// mCropType is read at result time, so it must still hold the value used at launch
				// or the value restored by retrieveInstanceState.
				if (mCropType == CROP_NONE) {
					bitmapPath = mTempPhotoFile.toString();
				} else {
					// A second activity is started here and null is returned; the path arrives
					// with REQUEST_CROP_PHOTO_LARGE or REQUEST_CROP_PHOTO_SMALL.
					cropPhoto();
				}
				break;
			
			case REQUEST_SELECT_FROM_GALLERY:
				if (mCropType == CROP_NONE) {
					bitmapPath = getGalleryBitmapPath(data);
				} else if (mCropType == CROP_SMALL) {
					// With CROP_SMALL the picker itself cropped and returned the bitmap, which
					// saveBitmap writes out to get a path.
					Bitmap bitmap = getIntentBitmap(data);
					bitmapPath = BitmapOutput.saveBitmap(bitmap);
				} else if (mCropType == CROP_LARGE) {
					// With CROP_LARGE the picker wrote the crop into mTempCropFile through the
					// "output" extra.
					bitmapPath = mTempCropFile.toString();
				}
				break;
			
			case REQUEST_CROP_PHOTO_LARGE:
				bitmapPath = mTempCropFile.toString();
				break;
			
			case REQUEST_CROP_PHOTO_SMALL:
				Bitmap bitmap = getIntentBitmap(data);
				bitmapPath = BitmapOutput.saveBitmap(bitmap);
				break;
		}
		return bitmapPath;
	}

	// ------------------------- Based On Activity -------------------------------------
	// ACTION_TAKE_PHOTO
	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The name has one-second resolution, so two captures within the same second share a
			// file.
			mTempPhotoFile	= new File(PHOTO_DIR, getPhotoFileName());
			Intent theIntent = getTakePhotoIntent();
			mFragment.startActivityForResult(theIntent, REQUEST_TAKE_PHOTO);
		} else {
			Toast.makeText(mFragment.getActivity(), "存储设备不可用,无法启动照相功能", Toast.LENGTH_SHORT).show();
		}
	}

	// ACTION_SELECT_FROM_GALLERY
	private void selectPhoto() {
		Intent theIntent = getSelectPhotoIntent();
		mFragment.startActivityForResult(theIntent, REQUEST_SELECT_FROM_GALLERY);
	}
	@SuppressLint("ShowToast")
	// mCropType == 0/1/2
	private void cropPhoto() {
		// Core.getInstance() serves as the toast context, not the fragment's activity.
		if(!TextUtils.isEmpty(mTipsOnCrop)) {Toast.makeText(Core.getInstance(), mTipsOnCrop, Toast.LENGTH_SHORT).show();}
		// Only CROP_LARGE maps to the large request; every other type uses the small one.
		int cropPhotoRequestCode = mCropType == CROP_LARGE ? REQUEST_CROP_PHOTO_LARGE : REQUEST_CROP_PHOTO_SMALL;
		Intent theIntent = getCropPhotoIntent();
		mFragment.startActivityForResult(theIntent, cropPhotoRequestCode);
	}
	//格式化照片名字
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, followed by the date and the time down to seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	
	//获得画廊中的还是裁剪的图片得到bitmap
	private Bitmap getIntentBitmap(Intent data) {
		// The "data" extra is filled only when the crop intent asked for return-data true.
		return data != null ? (Bitmap) data.getParcelableExtra("data") : null;
	}
	//获得照相之后的图片地址
	private String getGalleryBitmapPath(Intent data) {
		String galleryBitmapPath = new String();
		// A null intent yields the directory path, not an image file.
		if(data == null) {return PHOTO_DIR.toString();}
		Uri theUri = data.getData();
		Log.i("intent data", data.getData() + "");
		// Falls back to parsing the intent's action string as the URI.
		if (theUri == null) {
			String strUri = data.getAction();
			theUri = Uri.parse(strUri);
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor theCursor = mFragment.getActivity().managedQuery(theUri, proj, null, null, null);
		int index = theCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (theCursor.moveToFirst()) {
			galleryBitmapPath = theCursor.getString(index);
		}
		return galleryBitmapPath;
	}

	
	// ------------------------- Intent -------------------------------------------------
	// 设置照相的Intent信息
	private Intent getTakePhotoIntent() {
		Intent theIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT makes the camera write the full image to mTempPhotoFile instead of
        // returning a thumbnail.
        theIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempPhotoFile));
        return theIntent;
	}
	// 设置画廊的Intent信息
	private Intent getSelectPhotoIntent() {
		Intent theIntent = new Intent(Intent.ACTION_PICK, null);
		// Without cropping it picks from external images; otherwise the picker gets crop extras,
		// so it crops before returning.
		if (mCropType == CROP_NONE) {
			theIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
	        theIntent.setType("image/*");
	        setCropIntentData(theIntent);
		}
		return theIntent;
	}
	// 设置裁剪功能的Intent信息
	private Intent getCropPhotoIntent() {
		final String CROP_NAME = "com.android.camera.action.CROP";
		Intent theIntent = new Intent(CROP_NAME);
		// The crop input is the file the camera just wrote.
		theIntent.setDataAndType(Uri.fromFile(mTempPhotoFile), "image/**");
        setCropIntentData(theIntent);
		return theIntent;
	}
	//设置采用照相时候的Intent信息
	private void setCropIntentData(Intent theIntent) {
		// The fixed name means each crop overwrites the previous one.
		mTempCropFile	= new File(PHOTO_DIR, "temp.data");
		switch (mCropType) {
			case CROP_LARGE:
				theIntent.putExtra("crop", "true");
				if(!mIsFreeTransform) {
					theIntent.putExtra("aspectX", mAspectX);
					theIntent.putExtra("aspectY", mAspectY);
				}
				theIntent.putExtra("scale", true);
				theIntent.putExtra("noFaceDetection", false);
				theIntent.putExtra("output", Uri.fromFile(mTempCropFile));
				// The result comes back as a file, whereas CROP_SMALL sets return-data true and
				// caps the output size.
				theIntent.putExtra("return-data", false);
				break;
			case CROP_SMALL:
				theIntent.putExtra("crop", "true");	// 设置为剪切再传出
				setOutputAspect(theIntent);
				theIntent.putExtra("noFaceDetection", false);
				theIntent.putExtra("return-data", true);
				break;
		}
	}
	private void setOutputAspect(Intent theIntent) {
		// For 25:16 the output is 256 x (int)(16/25*256) = 256 x 163; for 16:25 it is 163 x 256,
		// and equal ratios give 256 x 256.
		if (mAspectX > 0 && mAspectY > 0) {
			theIntent.putExtra("aspectX", mAspectX);
			theIntent.putExtra("aspectY", mAspectY);
			int realAspectX = 0;
			int realAspectY = 0;
			if (mAspectX > mAspectY) {
				realAspectX = CROP_RECT_SIZE;
				realAspectY = (int) (((float)mAspectY/mAspectX)*CROP_RECT_SIZE);
			} else {
				realAspectX = (int) (((float)mAspectX/mAspectY)*CROP_RECT_SIZE);
				realAspectY = CROP_RECT_SIZE;
			}
			theIntent.putExtra("outputX", realAspectX);
			theIntent.putExtra("outputY", realAspectY);
		} else {
			// A non-positive aspect gives a square 256 x 256 output.
			theIntent.putExtra("aspectX", 1);
			theIntent.putExtra("aspectY", 1);
			theIntent.putExtra("outputX", CROP_RECT_SIZE);
			theIntent.putExtra("outputY", CROP_RECT_SIZE);
		}
	}

	// 保存相应的裁剪设置数据
	public void saveInstanceState(Bundle outState) {
		// The keys must match those read in retrieveInstanceState.
		outState.putInt("CropType", mCropType);
		outState.putBoolean("FreeTransform", mIsFreeTransform);
		outState.putSerializable("PhotoFile", mTempPhotoFile);
		outState.putSerializable("CropFile", mTempCropFile);
		outState.putInt("AspectX", mAspectX);
		outState.putInt("AspectY", mAspectY);
		outState.putString("TipsOnCropKey", mTipsOnCrop);
	}
	// 重新启用相应的裁剪设置数据
	public void retrieveInstanceState(Bundle theBundle) {
		// With a null bundle every field keeps its current value.
		if (theBundle != null) {
			mCropType			= theBundle.getInt("CropType");
			mIsFreeTransform	= theBundle.getBoolean("FreeTransform");
			mTempPhotoFile		= (File)theBundle.getSerializable("PhotoFile");
			mTempCropFile		= (File)theBundle.getSerializable("CropFile");
			mAspectX			= theBundle.getInt("AspectX");
			mAspectY			= theBundle.getInt("AspectY");
			mTipsOnCrop			= theBundle.getString("TipsOnCropKey");
		}
	}
}
