/*
 * Lists group categories with an icon, title and description, and opens GroupListActivity with the
 * tapped category's id and name. Icons come from a static table that maps category ids 1 to 5 to
 * bundled drawables; getView falls back to a default image for any other id. A null list is shown
 * as empty.
 */
package com.jalsania.projectA.qq.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.GroupCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 全部分类
public class ClassifyCategoryAdapter extends BaseAdapter {

    // 硬编码的分类id与图标对应
    public static Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    static {
        map.put(1, R.drawable.groups_all_category_1);
        map.put(2, R.drawable.groups_all_category_2);
        map.put(3, R.drawable.groups_all_category_3);
        map.put(4, R.drawable.groups_all_category_4);
        map.put(5, R.drawable.groups_all_category_5);
    }

    /**
     * Static access to the same id-to-drawable table that getView reads.
     */
    public static int getClassifyIconResource(int id){
        return map.get(id);
    }
    private List<GroupCategory> list;

    private LayoutInflater inflater;

    public ClassifyCategoryAdapter(Context context , List<GroupCategory> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size() ;
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i) ;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // Captured as final so the click listener below uses this row's id and name.
        final GroupCategory category = list.get(i);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_category_classify, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon_category);
            viewHolder.title = (TextView)convertView.findViewById(R.id.title_category);
            viewHolder.desc = (TextView)convertView.findViewById(R.id.desc_category);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Looked up as a nullable Integer, so an unmapped id such as 6 gets the default avatar;
        // setting an image in both branches also replaces whatever a recycled row showed.
        Integer resourceId = map.get(category.id);
        if(resourceId != null){
            viewHolder.icon.setImageResource(resourceId);
        } else {
            viewHolder.icon.setImageResource(R.drawable.common_default_avatar);
        }
        viewHolder.title.setText(category.name);
        viewHolder.desc.setText(category.desc);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's context, since this adapter keeps only the inflater and
                // no Context.
                GroupListActivity.open(v.getContext(), category.id, category.name);
            }
        });

        return convertView;
    }

    static class ViewHolder{
        ImageView icon;
        TextView title;
        TextView desc;
    }

}
