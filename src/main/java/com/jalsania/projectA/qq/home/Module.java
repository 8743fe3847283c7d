/*
 * Describes one sidebar entry by icon, name and fragment class, builds its own list row, and
 * creates a fragment of that class on demand. Each Module keeps only the holder of the last row it
 * inflated.
 */
package com.jalsania.projectA.qq.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;

/**
 * 侧边栏中的一个模块：图标、名称和对应的 Fragment
 */
public class Module {

    private int iconRes;
    private String name;
    private Class<? extends BaseFragment> fragmentClass;
    protected ViewHolder viewHolder;

    public Module(int iconRes, String name, Class<? extends BaseFragment> fragmentClass) {
        this.iconRes = iconRes;
        this.name = name;
        this.fragmentClass = fragmentClass;
    }

    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // 只复用本模块自己的视图，子类之后通过 viewHolder 修改提示
        if (convertView == null || viewHolder == null || convertView.getTag() != viewHolder) {
            convertView = inflater.inflate(R.layout.item_home_module, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.module_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.module_name);
            viewHolder.prompt = (TextView) convertView.findViewById(R.id.module_prompt);
            convertView.setTag(viewHolder);
        }
        viewHolder.icon.setImageResource(iconRes);
        viewHolder.name.setText(name);
        return convertView;
    }

    /**
     * 每次返回新的实例
     */
    public BaseFragment getFragment() {
        try {
            // fragmentClass needs a public no-argument constructor. Reflection failures are
            // rethrown unchecked, so a bad class fails at the call site.
            return fragmentClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public String getName() {
        return name;
    }

    public Class<? extends BaseFragment> getFragmentClass() {
        return fragmentClass;
    }

    protected static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView prompt;
    }
}
