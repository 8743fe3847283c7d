/*
 * Draws the source through a clamped bitmap shader into a same-size rounded rectangle on a new
 * ARGB_8888 bitmap. The pixels cut off at the corners stay transparent.
 */
package com.jalsania.projectA.qq.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 圆角 Bitmap
 */
public class BitmapCornerUtil {

	/**
	 * 返回一张新的、四角半径为 radius 像素的圆角副本，原图不变
	 */
	public static Bitmap createCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rectangle matches the bitmap exactly, so the shader maps pixels one to one and CLAMP
		// only affects the edges.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}
}
