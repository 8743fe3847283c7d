/*
 * Loads a user avatar into an ImageView as a circular bitmap, with an optional thin translucent
 * ring. With a URL, Universal Image Loader fetches the image and the completion callback replaces
 * the shown bitmap with a circular copy. Without one, the bundled default avatar is cropped the
 * same way at once, on the calling thread. getLoginDay builds an HTML fragment for a
 * consecutive-login day count.
 */
package com.jalsania.projectA.qq.main.individualcenter.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalsania.projectA.qq.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class IndividualUserUtils {
    /**
     * 加载用户图标(带边框)
     */
    public static void loadUserIcon(String userIconUrl,final ImageView userIcon) {
        // The two-argument form always draws the border.
        loadUserIcon(userIconUrl, userIcon, true);
    }

    public static void loadUserIcon(String userIconUrl,final ImageView userIcon, final boolean hasBorder) {
        if (!TextUtils.isEmpty(userIconUrl)) {
            ImageLoader.getInstance().displayImage(userIconUrl, userIcon, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1,
                                              Bitmap bitmap) {
                    // Only the success callback acts; on failure or cancel the view keeps whatever
                    // the loader put in it.
                    if (bitmap != null) {
                        bitmap = createCircleImage(bitmap, bitmap.getWidth(), hasBorder);
                        userIcon.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1,
                                            FailReason arg2) {
                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }
            });

        } else {//默认图像
            Bitmap bitmap = BitmapFactory.decodeResource(userIcon.getContext().getResources(), R.drawable.common_default_avatar);
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            userIcon.measure(spec, spec);
            bitmap = createCircleImage(bitmap, bitmap.getWidth(), hasBorder);
            userIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * 圆形切图
     */
    private static Bitmap createCircleImage(Bitmap source, int min, boolean hasBorder) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The output is min by min, and callers pass the source width, while the source is drawn
        // at (0,0) unscaled; for example, a 120x160 source keeps only its top 120 rows.
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        int r = min / 2;
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(r, r, r - 3, paint);
        /**
         * 使用SRC_IN
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        // With min 100, r is 50: the mask circle has radius 47 and the ring is centred at 48 with
        // stroke width 2, so the ring spans 47 to 49 and covers the mask edge. The reset clears
        // SRC_IN so the ring is drawn normally.
        if (hasBorder) {
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setARGB(30, 0, 0, 0);
            paint.setStrokeWidth(2);
            canvas.drawCircle(r, r, r - 2, paint);
        }
        return target;
    }

    public static String getLoginDay(int day){
        // For example, day 7 puts 7 inside a coloured font tag; the result is markup and must be
        // passed through Html.fromHtml to show the colour.
        return String.format("连续登录第<font color=\"#44b1f0\">%d</font>天",day);
    }

}
