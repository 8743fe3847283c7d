/*
 * Binds novel entries to list rows for the square's novel lists. The list is held by reference, so
 * the owning fragment fills it and then calls notifyDataSetChanged. getView reuses recycled rows
 * through ViewHolder, fills in the poster, title, category, author and HTML description, and opens
 * the novel's topic when the row is tapped.
 */
package com.jalsania.projectA.qq.main.square.novel;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.NovelDetail;
import com.jalsania.projectA.qq.main.square.SquareUtils;
import com.jalsania.projectA.qq.topic.TopicActivity;

import java.util.List;

/**
 * @Description 广场小说
 */
public class NovelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Same list instance the caller passes in; changes made to it appear only after
     * notifyDataSetChanged.
     */
    private List<NovelDetail> list;

    private String stateEnd = "";
    private String stateUpdate = "";

    public NovelAdapter(Context context, List<NovelDetail> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        stateEnd = context.getString(R.string.novel_state_end);
        stateUpdate = context.getString(R.string.novel_state_updating);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes when the list is cleared and
        // refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NovelDetail novel = list.get(position);
        ViewHolder holder = null;
        // Only newly inflated rows look up their child views; recycled rows take the cached holder
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.novel_adapter_item, parent, false);
            holder = new ViewHolder();
            holder.poster = (ImageView) convertView.findViewById(R.id.novel_poster);
            holder.novelName = (TextView) convertView.findViewById(R.id.noval_name);
            holder.novelType = (TextView) convertView.findViewById(R.id.novel_type);
            holder.novelAuthor = (TextView) convertView.findViewById(R.id.novel_author);
            holder.novelText = (TextView) convertView.findViewById(R.id.novel_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Integer.parseInt throws NumberFormatException unless topicId is a plain decimal number,
        // e.g. "12" becomes 12.
        final int topicId = Integer.parseInt(novel.topicId);

        // Set on every bind, since a recycled row would otherwise keep the previous novel's topic.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TopicActivity.open(v.getContext(), topicId);
            }
        });

        SquareUtils.loadImage(holder.poster, novel.img);
        holder.novelName.setText(novel.title);
        holder.novelType.setText(novel.category);
        holder.novelAuthor.setText(novel.user.getUserNameFromHtml());
        // desc carries HTML markup, which is rendered as styled text rather than shown raw.
        holder.novelText.setText(Html.fromHtml(novel.desc));

        SquareUtils.fillBottomNovelTool(context, convertView, novel);
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        private ImageView poster;
        private TextView novelName;
        private TextView novelType;
        private TextView novelAuthor;
        private TextView novelText;
    }
}
