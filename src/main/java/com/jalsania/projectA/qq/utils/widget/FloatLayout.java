/*
 * Flows children into rows, left to right, for Android layout. onMeasure measures each visible
 * child and groups the children into Line records in the shared lines list, giving each row its
 * height and width. onLayout then reads that list to place the children, so it depends on the rows
 * built by the most recent measure pass. Per child, LayoutParams.newLine breaks the row before the
 * child, and shareLine set to false closes the row right after it.
 */
package com.jalsania.projectA.qq.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FloatLayout extends ViewGroup {

    /**
     * Rebuilt on every measure pass and read by onLayout; it holds one Line per row in
     * top-to-bottom order.
     */
    private List<Line> lines = new ArrayList<Line>();

    /**
     * Default params are wrap_content with newLine false and shareLine true.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(
            android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Any params that are not this layout's own type are converted through generateLayoutParams,
     * which the casts in onMeasure and onLayout rely on.
     */
    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cleared first so that rows from an earlier measure pass are not placed twice.
        lines.clear();
        Line line = new Line();
        
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The running row width starts at the horizontal padding, so the widthSize comparisons
        // below already include padding.
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingBottom() + getPaddingTop();
        int maxLineHeight = 0;
        int maxLineWidth = 0;

        final int size = getChildCount();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        // With no width limit, rows break only at newLine. The reported width is then the widest
        // row, and child heights are always measured as unspecified here.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            for (int i = 0; i < size; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // Closes the current row before this child. If the first visible child has
                // newLine, an empty row of height 0 is added first.
                if (params.newLine) {
                    height += maxLineHeight;
                    line.height = maxLineHeight;
                    maxLineHeight = 0;
                    if(maxLineWidth < width) {
                        maxLineWidth = width;
                    }
                    line.width = width;
                    width = getPaddingLeft() + getPaddingRight();
                    lines.add(line);
                    line = new Line();
                }

                if (params.width >= 0) {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(params.width,
                            MeasureSpec.EXACTLY);
                } else {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED);
                }

                child.measure(childWidthSpec, childHeightSpec);
                
                // Row height is the tallest child plus its top and bottom margins.
                if (maxLineHeight < child.getMeasuredHeight()
                        + params.topMargin + params.bottomMargin) {
                    maxLineHeight = child.getMeasuredHeight() + params.topMargin
                            + params.bottomMargin;
                }
                width += (child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
                line.children.add(child);
            }
            // Closes the last row, which is always added even when it holds no children.
            height+=maxLineHeight;
            line.height = maxLineHeight;
            if(maxLineWidth < width) {
                maxLineWidth = width;
            }
            line.width = width;
            lines.add(line);
            width = maxLineWidth;
        } else {
            // With a width limit, a row also breaks once the space used reaches widthSize.
            for (int i = 0; i < size; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                LayoutParams params = (LayoutParams) child.getLayoutParams();
                
                //判断是否已经换行或者行宽已经超过了当前的宽度
                if (params.newLine
                        || (widthSize - width) <= 0) {
                    height += maxLineHeight;
                    line.height = maxLineHeight;
                    maxLineHeight = 0;
                    if(maxLineWidth < width) {
                        maxLineWidth = width;
                    }
                    line.width = width;
                    width = getPaddingLeft() + getPaddingRight();
                    lines.add(line);
                    line = new Line();
                }

                
                // A fixed width is used exactly. FILL_PARENT takes all the remaining row space
                // exactly, and anything else may use at most that space. For example, with
                // widthSize 300, 120 already used and margins of 10 and 10, the child gets 160.
                if (params.width >= 0) {
                    // 决定宽度用LayoutParams中定义的宽度
                    childWidthSpec = MeasureSpec.makeMeasureSpec(params.width,
                            MeasureSpec.EXACTLY);
                } else if (params.width == LayoutParams.FILL_PARENT) {
                    // 决定宽度用当前宽度减去已经用的宽度
                    childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize
                            - width - params.leftMargin - params.rightMargin,
                            MeasureSpec.EXACTLY);
                } else {
                    // 决定宽度用当前宽度减去已经用的宽度
                    childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize
                            - width - params.leftMargin - params.rightMargin,
                            MeasureSpec.AT_MOST);
                }

                
                if (params.height >= 0) {//决定高度用LayoutParams中定义的高度
                    childHeightSpec = MeasureSpec.makeMeasureSpec(params.height,
                            MeasureSpec.EXACTLY);
                } else {//高度未定，不限制测量
                    childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED);
                }

                child.measure(childWidthSpec, childHeightSpec);
                
                int childWidth = child.getMeasuredWidth();
                // Uses >=, so a child that fills the row exactly also wraps. For example, with
                // widthSize 300, 200 used and a 100-wide child with no margins, 300 >= 300 starts
                // a new row. The child is then measured again against the fresh row's larger
                // remaining space.
                if (width + childWidth + params.leftMargin
                        + params.rightMargin >= widthSize) {
                    height += maxLineHeight;
                    line.height = maxLineHeight;
                    maxLineHeight = 0;
                    if(maxLineWidth < width) {
                        maxLineWidth = width;
                    }
                    line.width = width;
                    width = getPaddingLeft() + getPaddingRight();
                    lines.add(line);
                    line = new Line();

                    // 新的一行，再次测量宽度，含义相同
                    if (params.width >= 0) {
                        childWidthSpec = MeasureSpec.makeMeasureSpec(
                                params.width, MeasureSpec.EXACTLY);
                    } else if (params.width == LayoutParams.FILL_PARENT) {
                        childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize
                                - width - params.leftMargin
                                - params.rightMargin, MeasureSpec.EXACTLY);
                    } else {
                        childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize
                                - width - params.leftMargin
                                - params.rightMargin, MeasureSpec.AT_MOST);
                    }

                    if (params.height >= 0) {
                        childHeightSpec = MeasureSpec.makeMeasureSpec(
                                params.height, MeasureSpec.EXACTLY);
                    } else {
                        childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                                MeasureSpec.UNSPECIFIED);
                    }
                    child.measure(childWidthSpec, childHeightSpec);
                    
                    // The width from the second measure replaces the first, because the available
                    // space changed.
                    childWidth = child.getMeasuredWidth();
                }

                if (maxLineHeight < child.getMeasuredHeight()
                        + params.topMargin + params.bottomMargin) {
                    maxLineHeight = child.getMeasuredHeight() + params.topMargin
                            + params.bottomMargin;
                }
                width += (params.leftMargin + childWidth + params.rightMargin);
                line.children.add(child);
                // With shareLine false the row closes right after this child, so the next child
                // starts a new row.
                if (!params.shareLine) {
                    height += maxLineHeight;
                    line.height = maxLineHeight;
                    maxLineHeight = 0;
                    if(maxLineWidth < width) {
                        maxLineWidth = width;
                    }
                    line.width = width;
                    width = getPaddingLeft() + getPaddingRight();
                    lines.add(line);
                    line = new Line();
                }

            }
            // Closes the final row. It is added even if the loop just closed a row, in which case
            // it is empty with height 0.
            height += maxLineHeight;
            line.height = maxLineHeight;
            if(maxLineWidth < width) {
                maxLineWidth = width;
            }
            line.width = width;
            lines.add(line);
            // AT_MOST reports the widest row, while EXACTLY reports the given size regardless of
            // content.
            if (widthMode == MeasureSpec.AT_MOST) {
                width = maxLineWidth;
            } else {
                width = widthSize;
            }
        }

        // The height is the padding plus the sum of row heights. EXACTLY replaces it with
        // heightSize, AT_MOST caps it at heightSize, and UNSPECIFIED keeps the sum.
        switch (heightMode) {
        case MeasureSpec.EXACTLY:
            height = heightSize;
            break;
        case MeasureSpec.AT_MOST:
            if (heightSize < height) {
                height = heightSize;
            }
            break;
        case MeasureSpec.UNSPECIFIED:
        default:
            break;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Places the children row by row from the lines list. x restarts at the left padding for each
     * row, and y moves down by each row's height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        
        for (Line line : lines) {
            for (View view : line.children) {
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                // Children are bottom-aligned within their row. For example, with row height 50,
                // offsetY 10, bottomMargin 5 and a child 30 tall, bottom is 55 and top is 25.
                int left = offsetX + params.leftMargin;
                int right = left + view.getMeasuredWidth();
                int bottom = line.height + offsetY
                        - params.bottomMargin;
                
                // 子视图底部对齐到行底
                int top = line.height + offsetY
                        - params.bottomMargin - view.getMeasuredHeight();
                view.layout(left, top, right, bottom);

                offsetX += (view.getMeasuredWidth() + params.leftMargin + params.rightMargin);
            }
            offsetX = getPaddingLeft();
            offsetY += line.height;
        }
    }

    /**
     * Draws nothing itself; the children draw themselves.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    /**
     * A row record whose height and width are set when the row is closed. Its children are kept in
     * the order they were added.
     */
    class Line {
        public int height = 0;
        public int baseline = 3;
        public int width = 0;
        List<View> children = new ArrayList<View>();

        public Line() {
        }
    }

    /**
     * The attribute and copy constructors only call super, so newLine and shareLine keep their
     * defaults (false and true) unless set in code.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public boolean newLine = false;
        public boolean shareLine = true;//是否共享一行

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
