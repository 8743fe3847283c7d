/*
 * Bundle keys that CameraManager uses to save and restore its crop settings and temp files.
 */
package com.jalsania.projectA.qq.utils.photo;

public interface CameraConstant {
	String CROP_FILE_KEY = "CropFile";
	String CROP_KEY = "CropType";
	String TRANSFORM_KEY = "FreeTransform";
	String FILE_KEY = "PhotoFile";
	String ASPECT_X_KEY = "AspectX";
	String ASPECT_Y_KEY = "AspectY";
	String TIPS_ON_CROP_KEY = "TipsOnCropKey";
	String BITMAP_KEY = "BitMap";
}
