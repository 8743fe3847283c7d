/*
 * Draws a mention as "@name " in place of its underlying markup, capped at a maximum width and cut
 * short with an ellipsis when too wide.
 */
package com.jalsania.projectA.qq.at;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.jalsania.projectA.qq.data.entity.User;

public class UserSpan extends ReplacementSpan {

    int textLength = 0;
    private User user;
    private String userName;
    private int maxWidth;

    public UserSpan(User user, int maxWidth) {
        this.user = user;
        this.maxWidth = maxWidth;
        userName = String.format("@%s ", user.getUserNameFromHtml());
    }

    /**
     * Measures the label and caches it in textLength, which draw reads, so draw depends on getSize
     * having run first. Example: a label measuring 260 pixels with maxWidth 200 reports a size of
     * 200.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textLength = (int) Math.ceil(paint.measureText(userName));
        return textLength > maxWidth ? maxWidth : textLength;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        String userNameString = userName;
        // Too wide: keep as many characters as fit in maxWidth minus the ellipsis width, then
        // append the ellipsis.
        if (textLength > maxWidth) {
            int dw = (int) Math.ceil(paint.measureText("... "));
            char[] userNameArray = userName.toCharArray();
            int length = paint.breakText(userNameArray, 0, userNameArray.length, maxWidth - dw, null);
            userNameString = new StringBuilder(userName.substring(0, length)).append("... ").toString();
        }
        canvas.drawText(userNameString, 0, userNameString.length(), x, y, paint);
    }
}
