/*
 * Builds a row or column of equally weighted text tabs with a sliding bar that marks the selected
 * one, styled from an IndicatorParams object. init stores the titles, builds the tab group and a
 * track whose first child is the bar, sets onClick as every tab's click listener, then selects the
 * start tab. The bar keeps its laid-out place in slot 0 and is drawn offset by a
 * TranslateAnimation of index times the tab size. That size stays zero until onLayout first
 * measures tab 0 and re-applies the current index. onClick and performSelect move the bar and
 * notify listeners, while setIndicate moves it without notifying.
 */
package com.jalsania.projectA.qq.utils.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

import java.util.ArrayList;

/**
 * 滑块指示控件
 * <p/>
 * 可通过IndicatorParams设置参数，然后调用init(String[] titles)即可
 */
public class Indicator extends RelativeLayout implements View.OnClickListener {

    /**
     * Id given to the tab group so the track can be aligned to it with a RelativeLayout rule; the
     * tabs inside that group get ids 0 to n-1.
     */
    private static final int RADIO_GROUP_ID = 0x1;

    /**
     * Tab views in title order; each view's id equals its index, which onClick reads back as the
     * selected index.
     */
    private TextView[] mRadioButtons;

    private ImageView mIndicator;
    private String[] mTitles;
    private Context mContext;

    /**
     * Currently selected tab index, -1 until init runs.
     */
    private int mIndicatorPos = -1;
    /**
     * Size in px of tab 0, captured in onLayout; bar offsets are index times this, so before the
     * first layout every move lands on 0.
     */
    private int mItemWidth = 0;
    private int mItemHeight = 0;

    /**
     * Set by performSelect so onClick acts even when the clicked tab is already selected; cleared
     * after each handled click.
     */
    private boolean mRefresh;

    private boolean mIsAnimate = true;

    /**
     * Previous selection, read by the public updateIndicator to replay the last move.
     */
    private int mLastIndicatorPos = -1;

    private IndicatorParams mParams = null;
    private LinearLayout mRadioGroup;
    private LinearLayout track;
    /**
     * Set after the first layout that finds tab 0, so sizes are read and the bar re-placed only
     * once.
     */
    private boolean isResetSize = false;

    public Indicator(Context context, IndicatorParams params) {
        super(context);
        mContext = context;
        mParams = params;
    }

    public Indicator(Context context) {
        super(context);
        mContext = context;
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 获取当前参数
     *
     * @param params 未被使用
     */
    public IndicatorParams getIndicatorParams(IndicatorParams params) {
        return mParams;
    }

    public void setIsAnimate(boolean isAnimate) {
        mIsAnimate = isAnimate;
    }


    // ---------------------------初始化控件---------------------------

    public void init(String[] titles) {
        init(titles, null, 0);
    }

    public void init(String[] titles, IndicatorParams params) {
        init(titles, params, 0);
    }

    public void init(String[] titles, int indicate) {
        init(titles, null, indicate);
    }

    /**
     * Params passed here replace the stored ones, and defaults are made if none were ever given.
     * The order matters: initWidget needs mParams and mTitles, initListener needs the built tabs,
     * and setIndicate needs mTitles.
     */
    public void init(String[] titles, IndicatorParams params, int indicate) {
        if (params != null) {
            mParams = params;
        }

        if (mParams == null) {
            mParams = new IndicatorParams();
        }

        mTitles = titles;
        // Setting the index before setIndicate makes old and new equal, so the start tab is placed
        // without animation; with mItemWidth still 0 the bar sits at 0 until onLayout re-places
        // it.
        mIndicatorPos = indicate;
        initWidget();
        initListener();
        setIndicate(indicate);

    }

    /**
     * Converts dp to px by the screen density, truncating: 7dp at density 1.5 gives 10.
     */
    private int convertDpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab sizes are only known after layout, so the first pass that finds tab 0 records its
        // width and height and re-places the bar at the current index; later layouts keep these
        // sizes.
        if (!isResetSize) {
            if (mRadioButtons != null && mRadioButtons[0] != null) {
                mItemWidth = mRadioButtons[0].getWidth();
                mItemHeight = mRadioButtons[0].getHeight();
                updateIndicator(mIndicatorPos);
                isResetSize = true;
            }
        }
    }

    public int getIndicate() {
        return mIndicatorPos;
    }

    public String[] getTitles() {
        return mTitles;
    }

    public void setIndicate(int pos) {
        // Indices outside the titles are ignored. Because mIndicatorPos is set to pos before
        // updateIndicator runs, that call sees no change and jumps the bar without animation, and
        // listeners are not told.
        if (pos >= 0 && pos < mTitles.length) {
            mLastIndicatorPos = mIndicatorPos;
            mIndicatorPos = pos;
            updateIndicator(pos);
        }
    }

    public void performSelect(int indicate) {
        performSelect(indicate, false);
    }

    public void performSelect(int indicate, boolean refresh) {
        mRefresh = refresh;
        // Selects a tab as if tapped by calling performClick, so onClick runs; refresh true makes
        // onClick move and notify even for the selected tab. An index outside the titles does
        // nothing.
        for (int i = 0; i < mTitles.length; ++i) {
            if (i == indicate) {
                mRadioButtons[i].performClick();
                break;
            }
        }
    }

    private void initListener() {
        for (int i = 0; i < mRadioButtons.length; ++i) {
            mRadioButtons[i].setOnClickListener(this);
        }
    }


    // ---------------------------移动指示条---------------------------

    /**
     * 更新指示条, 主要用户点击切换Tab
     */
    private void updateIndicator(int checkedId) {
        // Animates from the stored index to checkedId only when they differ, so callers that want
        // the slide must call this before updating mIndicatorPos, as onClick does.
        if (mIsAnimate && checkedId != mIndicatorPos) {
            moveIndicator(mIndicatorPos, checkedId);
        } else {
            moveIndicator(checkedId);
        }

        // Only the chosen tab is marked selected, so selector drawables and the colour list show
        // its checked state.
        for (int i = 0; i < mTitles.length; ++i) {
            if (i == checkedId) {
                mRadioButtons[i].setSelected(true);
            } else {
                mRadioButtons[i].setSelected(false);
            }
        }
    }

    /**
     * 更新指示条，提供外部调用
     */
    public void updateIndicator() {
        // Replays the move from the previous to the current selection, or snaps to the current one
        // when animation is off or both are equal.
        if (mIsAnimate && mLastIndicatorPos != mIndicatorPos) {
            moveIndicator(mLastIndicatorPos, mIndicatorPos);
        } else {
            moveIndicator(mIndicatorPos);
        }
    }

    private void moveIndicator(int oldPos, int newPos) {
        // The animation draws the bar offset along the tab axis: horizontally with a 120px tab,
        // moving from 0 to 2 slides x from 0 to 240px in 300ms. Fill after keeps that offset once
        // the animation ends; without it the bar would snap back to slot 0.
        TranslateAnimation ta;
        if (isHorizontal()) {
            ta = new TranslateAnimation(Animation.ABSOLUTE, mItemWidth * oldPos, Animation.ABSOLUTE, mItemWidth * newPos, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        } else {
            ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, mItemHeight * oldPos, Animation.ABSOLUTE, mItemHeight * newPos);
        }

        ta.setFillAfter(true);
        ta.setFillBefore(true);
        ta.setDuration(300);
        mIndicator.startAnimation(ta);
    }

    private void moveIndicator(int newPos) {
        // Same offset with equal start and end and a 1ms run, so the bar jumps straight to newPos
        // and stays there.
        TranslateAnimation ta;
        if (isHorizontal()) {
            ta = new TranslateAnimation(Animation.ABSOLUTE, mItemWidth * newPos, Animation.ABSOLUTE, mItemWidth * newPos, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        } else {
            ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, mItemHeight * newPos, Animation.ABSOLUTE, mItemHeight * newPos);
        }
        ta.setFillAfter(true);
        ta.setFillBefore(true);
        ta.setDuration(1);
        mIndicator.startAnimation(ta);
    }

    // ---------------------------构建所需要的View---------------------------

    private void initWidget() {
        // With no titles nothing is built and any earlier views stay in place.
        if (mTitles == null || mTitles.length == 0) {
            return;
        }

        setBackgroundResource(mParams.getBackgroundRes());

        // 清除RadioGroup
        if (mRadioGroup != null) {
            // On re-init the old group and track are removed so a second set is not stacked on
            // top.
            removeView(mRadioGroup);
            removeView(track);
        }

        mRadioGroup = new LinearLayout(mContext);
        mRadioGroup.setId(RADIO_GROUP_ID);
        // IndicatorParams orientation values equal LinearLayout's HORIZONTAL and VERTICAL, so the
        // value is passed straight through.
        mRadioGroup.setOrientation(mParams.getOrientation());

        mRadioButtons = new TextView[mTitles.length];

        for (int i = 0; i < mTitles.length; ++i) {
            // A divider image goes before every tab but the first, only in horizontal mode and
            // only when a divider is set; dividers are not stored in mRadioButtons.
            if (mParams.getDividerDrawable() != IndicatorParams.RES_NULL && i != 0 && isHorizontal()) {
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setImageResource(mParams.getDividerDrawable());
                mRadioGroup.addView(iv, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            TextView rbtn = new RadioButtom(mContext);
            rbtn.setGravity(Gravity.CENTER);
            rbtn.setText(mTitles[i]);
            rbtn.setPadding(convertDpToPx(mParams.getLeftPadding()), convertDpToPx(mParams.getTopPadding()),
                    convertDpToPx(mParams.getRightPadding()), convertDpToPx(mParams.getBottomPadding()));
            // Id equals the tab index; onClick reads it back as the selected index.
            rbtn.setId(i);
            rbtn.setMinWidth(convertDpToPx(75));
            rbtn.setBackgroundResource(mParams.getRadioButtonBackgroundRes());

            if (mParams.getTextStyle() != IndicatorParams.RES_NULL) {
                // The style is applied first so the explicit size and colour list set below
                // override it.
                rbtn.setTextAppearance(mContext, mParams.getTextStyle());
            }
            rbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mParams.getTextSize());

            // Weight 1 on every tab shares the group's length equally among them.
            rbtn.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));

            // 初始化颜色按钮
            ColorStateList csl = getResources().getColorStateList(mParams.getTextColorRes());
            rbtn.setTextColor(csl);

            mRadioButtons[i] = rbtn;
            mRadioGroup.addView(rbtn);
        }

        if (isHorizontal()) {
            // A row fills the width and a column fills the height; the track below is laid along
            // the matching edge.
            addView(mRadioGroup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            addView(mRadioGroup, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }


        LayoutParams trackParams;

        // 设置指示条轨道
        track = new LinearLayout(mContext);
        track.setBackgroundResource(mParams.getIndicatorBackgroundRes());
        // Bar thickness from params in dp, converted to px.
        int indicatorSize = convertDpToPx(mParams.getIndicatorSize());
        if (isHorizontal()) {
            track.setOrientation(LinearLayout.HORIZONTAL);
            trackParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorSize);
        } else {
            track.setOrientation(LinearLayout.VERTICAL);
            trackParams = new LayoutParams(indicatorSize, LayoutParams.MATCH_PARENT);
        }

        // Aligns the track's chosen edge with the same edge of the tab group, so BOTTOM lays the
        // track over the group's bottom edge.
        trackParams.addRule(mParams.getDirection(), RADIO_GROUP_ID);

        addView(track, trackParams);

        android.widget.LinearLayout.LayoutParams layoutParams = null;
        if (isHorizontal()) {
            layoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, indicatorSize);
        } else {
            layoutParams = new android.widget.LinearLayout.LayoutParams(indicatorSize, LayoutParams.MATCH_PARENT);
        }
        // The bar and the spacers all share this weight, so with n titles the bar spans 1/n of the
        // track, one tab's length.
        layoutParams.weight = 1;
        mIndicator = new ImageView(mContext);
        mIndicator.setBackgroundResource(mParams.getIndicatorRes());
        mIndicator.setVisibility(VISIBLE);
        mIndicator.setLayoutParams(layoutParams);
        track.addView(mIndicator, layoutParams);
        // The n-1 spacers are INVISIBLE rather than GONE so they keep their space, which is what
        // sizes the bar to one slot.
        for (int i = 1; i < mTitles.length; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(layoutParams);
            iv.setVisibility(INVISIBLE);
            track.addView(iv, layoutParams);
        }
    }

    /**
     * Listeners, notified in the order they were added after each handled click.
     */
    private ArrayList<OnIndicatorChangedListener> mListeners = new ArrayList<OnIndicatorChangedListener>();

    public interface OnIndicatorChangedListener {
        public void onIndicatorChanged(View view, int checkedId);
    }


    // ---------------------------监听---------------------------

    public void addOnIndicatorChangedListener(OnIndicatorChangedListener listener) {
        // A listener equal to one already added is not added again.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnIndicatorChangedListener(OnIndicatorChangedListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListener(int checkedId) {
        // Iterates over a copy so a listener may add or remove listeners inside its callback.
        ArrayList<OnIndicatorChangedListener> listeners = new ArrayList<OnIndicatorChangedListener>(mListeners);
        int len = listeners.size();
        for (int i = 0; i < len; ++i) {
            listeners.get(i).onIndicatorChanged(this, checkedId);
        }
    }

    @Override
    public void onClick(View v) {
        // Acts on a new tab, or on the same tab when a refresh was requested. updateIndicator runs
        // before mIndicatorPos changes so it animates from the old index; then the fields are
        // updated, listeners get the new index and the refresh flag is cleared.
        if (v.getId() != mIndicatorPos || mRefresh) {
            updateIndicator(v.getId());
            mLastIndicatorPos = mIndicatorPos;
            mIndicatorPos = v.getId();
            notifyListener(v.getId());
            mRefresh = false;
        }
    }


    /**
     * 是否是水平滚动
     */
    private boolean isHorizontal() {
        return mParams.getOrientation() == IndicatorParams.HORIZONTAL;
    }

    /**
     * The index counts tabs only, not divider images.
     */
    public View getViewAt(int index) {
        return mRadioButtons[index];
    }

    /**
     * 滑块控件的参数
     */
    public static class IndicatorParams {
        /**
         * Values match LinearLayout orientations so they can be passed to setOrientation.
         */
        private static final int HORIZONTAL = 0;
        private static final int VERTICAL = 1;

        /**
         * Edge the track is aligned to, given as RelativeLayout align rules.
         */
        public static final int LEFT = RelativeLayout.ALIGN_LEFT;
        public static final int TOP = RelativeLayout.ALIGN_TOP;
        public static final int RIGHT = RelativeLayout.ALIGN_RIGHT;
        public static final int BOTTOM = RelativeLayout.ALIGN_BOTTOM;

        /**
         * Marks textStyle and dividerDrawable as unset.
         */
        public static final int RES_NULL = -1;

        private int textStyle = RES_NULL;
        /**
         * Text size in dip; the paddings and indicatorSize below are in dp.
         */
        private int textSize = 20;
        private int textColorRes = R.color.gray;
        private int indicatorRes = R.drawable.group_fiter_tab_indicator;
        private int indicatorSize = 0;
        /**
         * 0 sets no background resource, for the whole control and for each tab.
         */
        private int backgroundRes = 0;
        private int radioButtonBackgroundRes = 0;
        private int indicatorBackgroundRes = R.drawable.group_fiter_tab_indicator;
        private int topPadding = 7;
        private int bottomPadding = 7;
        private int leftPadding = 0;
        private int rightPadding = 0;
        /**
         * Only setDirection changes orientation; there is no setter for it.
         */
        private int orientation = HORIZONTAL;
        private int direction = BOTTOM;
        private int dividerDrawable = RES_NULL;

        public void setDirection(int direction) {
            // Rejects values outside LEFT to BOTTOM, relying on the four align constants being
            // consecutive in the order LEFT, TOP, RIGHT, BOTTOM.
            if (direction > BOTTOM || direction < LEFT) {
                return;
            }

            this.direction = direction;

            // LEFT or RIGHT puts the track along a side, so tabs are stacked vertically; TOP or
            // BOTTOM gives a horizontal row.
            if (direction == LEFT || direction == RIGHT) {
                orientation = VERTICAL;
            } else {
                orientation = HORIZONTAL;
            }
        }

        public void setRadioButtonBackgroundRes(int res) {
            radioButtonBackgroundRes = res;
        }

        public int getRadioButtonBackgroundRes() {
            return radioButtonBackgroundRes;
        }

        public void setDividerDrawable(int dividerDrawable) {
            this.dividerDrawable = dividerDrawable;
        }

        public int getDividerDrawable() {
            return dividerDrawable;
        }

        public int getDirection() {
            return direction;
        }


        public void setLeftPadding(int leftPadding) {
            this.leftPadding = leftPadding;
        }

        public void setRightPadding(int rightPadding) {
            this.rightPadding = rightPadding;
        }

        public int getLeftPadding() {
            return leftPadding;
        }

        public int getRightPadding() {
            return rightPadding;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setTopPadding(int topPadding) {
            this.topPadding = topPadding;
        }

        public void setBottomPadding(int bottomPadding) {
            this.bottomPadding = bottomPadding;
        }

        /**
         * Sets all four paddings, in dp, to one value.
         */
        public void setPadding(int padding) {
            this.topPadding = padding;
            this.bottomPadding = padding;
            this.leftPadding = padding;
            this.rightPadding = padding;
        }

        public int getTopPadding() {
            return topPadding;
        }

        public int getBottomPadding() {
            return bottomPadding;
        }

        public int getIndicatorBackgroundRes() {
            return indicatorBackgroundRes;
        }

        public void setIndicatorBackgroundRes(int res) {
            this.indicatorBackgroundRes = res;
        }

        public int getIndicatorRes() {
            return indicatorRes;
        }

        public void setIndicatorRes(int indicatorRes) {
            this.indicatorRes = indicatorRes;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public int getTextStyle() {
            return textStyle;
        }

        public void setTextStyle(int textStyle) {
            this.textStyle = textStyle;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getTextColorRes() {
            return textColorRes;
        }

        public void setTextColorRes(int TextColorRes) {
            this.textColorRes = TextColorRes;
        }

        public int getIndicatorSize() {
            return indicatorSize;
        }

        public void setIndicatorSize(int indicatorSize) {
            this.indicatorSize = indicatorSize;
        }
    }

    /**
     * Tab view that ignores a request to show as pressed while its parent view is pressed;
     * clearing the pressed state always goes through.
     */
    class RadioButtom extends TextView {

        public RadioButtom(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public RadioButtom(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RadioButtom(Context context) {
            super(context);
        }

        @Override
        public void setPressed(boolean pressed) {
            if (pressed) {
                if (!((View) getParent()).isPressed()) {
                    super.setPressed(pressed);
                }
            } else {
                super.setPressed(pressed);
            }
        }
    }

}
