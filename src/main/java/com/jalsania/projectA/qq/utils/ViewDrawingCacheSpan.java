/*
 * Inline text span that shows an arbitrary View as an image. The constructor wraps the view in a
 * private FrameLayout with drawing cache enabled. getDrawable and getBitmap each apply the public
 * padding fields, measure the layout at its unconstrained size, lay it out at the origin and then
 * capture it, either as a BitmapDrawable over the drawing cache or by drawing into a new bitmap.
 */
package com.jalsania.projectA.qq.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

public class ViewDrawingCacheSpan extends DynamicDrawableSpan {

	Context mContext;
	View mView;
	FrameLayout mLayout;
	public int leftPadding = 0;
	public int topPadding = 0;
	public int rightPadding = 0;
	public int bottomPadding = 0;

	public ViewDrawingCacheSpan(Context aContext, View aView, int aAlignment) {
		super(aAlignment);
		mContext = aContext;
		mView = aView;
		mLayout = new FrameLayout(mContext);
		// A view can have only one parent, so passing a view that is already attached elsewhere
		// makes addView throw.
		mLayout.addView(aView);
		mLayout.setDrawingCacheEnabled(true);
	}

	/**
	 * The padding fields are applied only when a capture runs, so changing them later takes effect
	 * on the next getDrawable or getBitmap call.
	 */
	public ViewDrawingCacheSpan(Context aContext, View aView,
			int left, int top, int right, int bottom) {
		this(aContext, aView, DynamicDrawableSpan.ALIGN_BASELINE);
		leftPadding = left;
		topPadding = top;
		rightPadding = right;
		bottomPadding = bottom;
	}

	public ViewDrawingCacheSpan(Context aContext, View aView) {
		this(aContext, aView, DynamicDrawableSpan.ALIGN_BASELINE);
	}

	@Override
	public Drawable getDrawable() {
		mLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		// UNSPECIFIED lets the layout take its natural content size plus padding.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mLayout.measure(spec, spec);
		mLayout.layout(0, 0, mLayout.getMeasuredWidth(),
				mLayout.getMeasuredHeight());
		BitmapDrawable bmpDrawable = new BitmapDrawable(
				mContext.getResources(), mLayout.getDrawingCache());
		// The bounds are set to the bitmap's size so that the span reserves exactly that width in
		// the line.
		bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(),
				bmpDrawable.getIntrinsicHeight());
		return bmpDrawable;
	}

	public Bitmap getBitmap() {
		return getBitmap(Bitmap.Config.ARGB_8888);
	}

	public Bitmap getBitmap(Bitmap.Config aConfig) {
		mLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mLayout.measure(spec, spec);
		mLayout.layout(0, 0, mLayout.getMeasuredWidth(),
				mLayout.getMeasuredHeight());

		// Each call creates a new bitmap that belongs to the caller. A layout that measures zero
		// in either dimension makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(mLayout.getWidth(),
				mLayout.getHeight(), aConfig);
		Canvas canvas = new Canvas(bitmap);
		mLayout.draw(canvas);
		return bitmap;
	}

}
