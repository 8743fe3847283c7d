/*
 * Serves as the list for the friend picker, with pull-to-refresh off and load-more on. It accepts
 * only an AtAdapter, so that adapter can be told which list to update.
 */
package com.jalsania.projectA.qq.at;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

public class AtListView extends XListView {

    public AtListView(Context context) {
        this(context, null);
    }

    public AtListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AtListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPullRefreshEnable(false);
        setPullLoadEnable(true);
    }

    /**
     * Detaches the previous AtAdapter, unwrapping it when ListView has wrapped it for headers or
     * footers. It then registers the new one before handing it to the superclass.
     */
    public void setAdapter(AtAdapter adapter) {
        Adapter pastAdapter = getAdapter();
        if (pastAdapter != null && pastAdapter instanceof WrapperListAdapter) {
            pastAdapter = ((WrapperListAdapter) pastAdapter).getWrappedAdapter();
            ((AtAdapter) pastAdapter).unregisterListView();
        }

        adapter.registerListView(this);
        super.setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter passed as a plain ListAdapter is rejected here.
        throw new IllegalArgumentException();
    }
}
