/*
 * Renders each Sharer in a grid cell as a TextView showing its name, with its icon drawn above the
 * text and the pair aligned to the bottom center. Items and count come from BaseSharerAdapter;
 * only getView is supplied here, and recycled views are reused.
 */
package com.jalsania.projectA.qq.utils.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.utils.share.core.BaseSharerAdapter;
import com.jalsania.projectA.qq.utils.share.core.Sharer;

import java.util.List;

public class GridViewShareAdapter extends BaseSharerAdapter {
	/**
	 * Pixel size computed once at class load from 50dp.
	 */
	private static final int ICON_SIZE = DimenHelper.dp2Px(50);
    FrameLayout.LayoutParams layoutParams;
    
    public GridViewShareAdapter(Context context, List<Sharer> sharers) {
        super(context, sharers);
    }

    public GridViewShareAdapter(Context context, Sharer... sharers) {
        super(context, sharers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast holds because this adapter only ever creates TextViews for its cells.
        TextView tv = (TextView) (convertView == null ? new TextView(context) : convertView);
        tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        
        Sharer item = getItem(position);
        tv.setText(item.name);
        // setCompoundDrawables draws using the drawable's bounds, so they must be set first; this
        // mutates the Sharer's shared icon instance.
        item.icon.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        tv.setCompoundDrawables(null, item.icon, null, null);
        return tv;
    }
}
