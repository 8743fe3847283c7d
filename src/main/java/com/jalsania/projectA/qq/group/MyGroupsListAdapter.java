/*
 * Shows groups from a caller-supplied list as plain padded text rows, one per group, and tapping a
 * row opens GroupActivity for that group. The list is held by reference, so its current size
 * drives getCount.
 */
package com.jalsania.projectA.qq.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.GroupDetail;

import java.util.List;

public class MyGroupsListAdapter extends BaseAdapter {

    private Context context = null;
    private List<GroupDetail> groups = null;
    private int padding = 0;

    public MyGroupsListAdapter(Context context, List<GroupDetail> groups) {
        this.context = context;
        this.groups = groups;

        // Resolved once here, so every row uses the same pixel padding on all four sides.
        padding = (int)context.getResources().getDimension(R.dimen.divide2);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Style, background and padding are set only when a new TextView is created; recycled rows
        // keep them and get only new text and a new listener.
        if (convertView == null) {
            convertView = new TextView(context, null, R.style.sliding_menu_item);
            ((TextView)convertView).setTextAppearance(context, R.style.sliding_menu_item);
            convertView.setBackgroundResource(R.drawable.sliding_menu_item_background_selector);
            convertView.setPadding(padding, padding, padding, padding);
        }

        final GroupDetail group = groups.get(position);

        ((TextView) convertView).setText(group.name);

        // Replaced on every bind, so a recycled row opens the group now at its position, not the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupActivity.open(context, group);
            }
        });

        return convertView;
    }
}
