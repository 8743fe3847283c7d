/*
 * Adapts a list of Sharer objects for an AdapterView, with each position doubling as its item id;
 * subclasses supply getView.
 */
package com.jalsania.projectA.qq.utils.share.core;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * BaseAdapter for Sharer object
 * 
 */
public abstract class BaseSharerAdapter extends BaseAdapter {
    protected Context context;
    protected List<Sharer> sharers;

    public BaseSharerAdapter(Context context, List<Sharer> sharers) {
        this.sharers = sharers;
        this.context = context;
    }
    
    public BaseSharerAdapter(Context context, Sharer... sharers) {
        // Arrays.asList yields a fixed-size list backed by the varargs array.
        this(context, Arrays.asList(sharers));
    }


    @Override
    public int getCount() {
        // A null list reports zero items, so the view requests no positions.
        return sharers == null ? 0 : sharers.size();
    }

    @Override
    public Sharer getItem(int position) {
        return sharers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
