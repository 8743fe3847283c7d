/*
 * Builds a fixed filter indicator by inflating one layout into this FrameLayout. All three
 * constructors chain to the three-argument one, so initView runs once per instance.
 */
package com.jalsania.projectA.qq.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalsania.projectA.qq.R;

public class IndicatorView extends FrameLayout {

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as parent with attachToRoot false lets the root's layout params be made for
        // a FrameLayout; the view is then added explicitly.
        LinearLayout linearLayout = (LinearLayout)layoutInflater.inflate(R.layout.group_filter_indicator_view, this, false);
        addView(linearLayout);
    }

}
