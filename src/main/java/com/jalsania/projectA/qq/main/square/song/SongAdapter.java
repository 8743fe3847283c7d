/*
 * Binds a list of Song entries to list rows, one inflated row per song, and reuses recycled rows
 * through a ViewHolder stored in each row's tag. Each bind sets the user name, poster and
 * HTML-decoded title, and makes a tap open the song's video link in WebViewerActivity. It also
 * builds a share text and a third link, then hands both to SquareUtils.fillBottomSongTool for the
 * row's bottom tools. The list is held by reference, so whoever changes it must call
 * notifyDataSetChanged afterwards.
 */
package com.jalsania.projectA.qq.main.square.song;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Song;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.main.square.SquareUtils;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;

import java.util.List;

public class SongAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller; a null list makes getCount return 0, so no rows are requested.
     */
    private List<Song> list;

    public SongAdapter(Context context, List<Song> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Song song = list.get(position);
        ViewHolder viewHolder;

        // No recycled row is available: inflate one and cache its child views in the tag, so later
        // reuses skip findViewById.
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; parent only
            // supplies layout params.
            convertView = inflater.inflate(R.layout.song_adapter_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.content = convertView.findViewById(R.id.k_song_item);
            viewHolder.poster = (ImageView) convertView.findViewById(R.id.play_poster);
            viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // song.user is dereferenced without a check, so every Song given to this adapter needs a
        // user.
        User user = song.user;

        viewHolder.userName.setText(user.getUserNameFromHtml());

        // The listener is replaced on every bind and captures this row's link, so a recycled row
        // never opens the previous song's video.
        final String videoLink = song.videoLink;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewerActivity.open(view.getContext(), videoLink, "圈K歌", true);
            }
        });

        SquareUtils.loadImage(viewHolder.poster, song.img);

        viewHolder.songName.setText(Html.fromHtml(song.title != null ? song.title : ""));

        String strShare;

        StringBuilder shareContent = new StringBuilder();
        // Unlike the displayed title, a null title is appended here by StringBuilder as the text
        // null.
        shareContent.append("这首歌翻唱得太棒了！《").append(song.title);
        shareContent.append("》[分享自@示例小助手 ] ");

        strShare = shareContent.toString();

        String thirdUrl;
        // A null, empty or all-whitespace topicId links to the user's centre. Otherwise topicId is
        // parsed as an int, e.g. "42" gives buildTopicUrl(42); a non-numeric value makes parseInt
        // throw NumberFormatException.
        if (song.topicId == null || song.topicId.trim().length() == 0) {
            thirdUrl = SquareUtils.buildUserCenterUrl(user.id);
        } else {
            thirdUrl = SquareUtils.buildTopicUrl(Integer.parseInt(song.topicId));
        }

        // Passes the constructor's context, not the row's context.
        SquareUtils.fillBottomSongTool(context, convertView, user, song, strShare, viewHolder.poster,
                thirdUrl);

        return convertView;
    }

    static class ViewHolder {
        View content;
        ImageView poster;
        TextView songName;
        TextView userName;
    }
}
