/*
 * A custom View that draws an online-time bar on a 0 to 90 scale: a filled progress rectangle, an
 * outlined background rectangle, tick lines at 10, 30 and 50, and labels below the bar. The
 * constructor reads colours and text size once from the OnlineTimeProgress styleable attributes
 * into four paints. setProgress clamps seconds to 0..5400 and invalidates the view, and onDraw
 * scales the bar to the current width.
 */
package com.jalsania.projectA.qq.main.individualcenter.onlinetime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.DimenHelper;

/**
 * 在线时长进度条
 */
public class OnlineTimeProgress extends View {

    /**
     * The ticks in onDraw divide by 90 while the bar divides by this value, so both scales end at
     * the same x.
     */
    private final int maxProgress = 5400;// 最大值90mim*60second =5400seconds

    private int progress = 0; // 默认进度

    private final Paint bgPaint, gapPaint, textPaint, progressPaint;

    public OnlineTimeProgress(Context context) {
        this(context, null);
    }

    public OnlineTimeProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineTimeProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int defaultColor = getResources().getColor(R.color.gray);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnlineTimeProgress);
        // Indices 0 to 4 are positions in the OnlineTimeProgress styleable array; reordering that
        // declaration would swap these values.
        int textColor = typedArray.getColor(1, defaultColor); // 默认灰色
        // getDimension returns pixels, so the fallback 16 is raw pixels, not sp.
        float textSize = typedArray.getDimension(0, 16); // 默认16
        int bgColor = typedArray.getColor(2, defaultColor); // 默认灰色底部进度
        int gapColor = typedArray.getColor(4, 0xffd16358); // 默认间隙颜色
        int progressColor = typedArray.getColor(3, 0xffffe036); // 默认橙色进度
        typedArray.recycle();

        // 初始化 进度画笔
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(1);

        // 初始化 间隙画笔
        gapPaint = new Paint();
        gapPaint.setAntiAlias(true);
        gapPaint.setColor(gapColor);
        gapPaint.setStyle(Paint.Style.FILL);
        gapPaint.setStrokeWidth(2);

        // 初始化 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(textSize);

        // 初始化 进度条画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Usable width excludes the padding and 2 more pixels for the outline.
        float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 2;
        // The bar fills the top half of the view's height, and the text baseline sits 15dp below
        // that half.
        float stroke = getMeasuredHeight() / 2;
        float textHeight = stroke + DimenHelper.dp2Px(15);
        int gapHeightPadding = DimenHelper.dp2Px(8);

        canvas.drawText("0\"", 0, textHeight, textPaint);

        for (Integer gap : new Integer[] { 10, 30, 50 }) {
            // For example, with width 900 and paddingLeft 10, the ticks land at 110, 310 and 510;
            // each label starts 8dp left of its tick.
            float left = width * gap / 90 + getPaddingLeft();

            canvas.drawLine(left, 0, left, stroke, gapPaint);

            canvas.drawText(gap + "\"", left - gapHeightPadding, textHeight, textPaint);
        }

        float bgLeft = width + getPaddingLeft();
        canvas.drawText("90\"", bgLeft - DimenHelper.dp2Px(20), textHeight, textPaint);

        // For example, progress 2700 (45 minutes) with width 900 gives 450, the right edge of the
        // filled rectangle.
        float barWidth = width * progress / maxProgress;
        canvas.drawRect(getPaddingLeft(), 0, barWidth, stroke, progressPaint);
        canvas.drawRect(getPaddingLeft() + 1, 1, width, stroke, bgPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the spec sizes as given, with no wrap_content handling, so an
        // AT_MOST spec yields the full available size.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int widthMeasureSpec) {
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        return specSize;
    }

    private int measureHeight(int heightMeasureSpec) {
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        return specSize;
    }

    public void setProgress(int progress) {
        // For example, 6000 becomes 5400 and -5 becomes 0; invalidate then redraws with the new
        // value.
        if (progress > maxProgress) {
            progress = maxProgress;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        invalidate();
    }

}
