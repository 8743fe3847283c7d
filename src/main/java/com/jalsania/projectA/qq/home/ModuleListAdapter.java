/*
 * Adapts a list of Module objects to a ListView and lets each module inflate or reuse its own row.
 */
package com.jalsania.projectA.qq.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 侧边栏模块列表，视图由各 Module 自己生成
 */
public class ModuleListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Module> modules;

    public ModuleListAdapter(Context context, List<Module> modules) {
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes to it show after notifyDataSetChanged.
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return modules.get(position).getView(inflater, convertView, parent);
    }
}
