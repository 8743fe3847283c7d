/*
 * Image-loader decoder that passes the logging flag to BaseImageDecoder and returns the base
 * class's decoded bitmap unchanged, so decoding behaves exactly as in the base class.
 */
package com.jalsania.projectA.qq.utils.bitmap;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

public class QuanQuanImageDecoder extends BaseImageDecoder {

	public QuanQuanImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}
	
	@Override
	public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
		Bitmap res=super.decode(decodingInfo);
		return res;
	}
}
