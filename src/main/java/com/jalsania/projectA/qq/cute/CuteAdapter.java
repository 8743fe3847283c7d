/*
 * Adapter that turns a list of Cute entries into rows with the poster's avatar, name, time, photo,
 * flower rating and a bottom toolbar, reusing row views through a ViewHolder kept in the view tag.
 * Rows whose entry has no user are hidden. The rest get click targets: the user block, the whole
 * row (topic page or user centre), and the photo (big-image pager over the whole list with the
 * shared bundle). The rating, row-click and toolbar helpers are static so other adapters can fill
 * cute rows the same way, and the rating bar forwards changes to the listener set by
 * setRatingBarClickListener.
 */
package com.jalsania.projectA.qq.cute;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.floor.FloorItemUtils;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.main.square.SquareUtils;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.List;

public class CuteAdapter extends BaseAdapter {
    /**
     * Horizontal space in pixels, converted from 80dp, taken off the parent width to get the photo
     * width.
     */
    static final int spaceWidth = DimenHelper.dp2Px(80);

    /**
     * Receives every rating change of an unrated row, programmatic ones included, so
     * implementations check fromUser.
     */
    public interface OnCuteRatingBarClickListener extends Serializable {
        void onRatingBarChange(Cute cute, RatingBar ratingBar, float rating, boolean fromUser);

    }

    Context context;
    List<Cute> list;
    LayoutInflater inflater;
    /**
     * Passed unchanged to CuteWatchBigImagePagingActivity when a photo is clicked.
     */
    String pagerAdapterClassName;
    int typeId;
    int categoryId;
    OnCuteRatingBarClickListener ratingBarListener;
    /**
     * Shared with the owning fragment, which writes the category id into it; the same object is
     * handed to the big-image pager.
     */
    private Bundle bundle;

    public CuteAdapter(Context context, List<Cute> list, String pagerAdapterClassName, Bundle bundle) {

        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.bundle = bundle;
        this.pagerAdapterClassName = pagerAdapterClassName;

    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setRatingBarClickListener(OnCuteRatingBarClickListener ratingBarListener) {
        this.ratingBarListener = ratingBarListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getView reads list directly and is only reached when the
        // count is positive.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Cute cute = list.get(position);
        ViewHolder viewHolder = null;
        // A fresh view has its child views looked up once and stored in the tag; a recycled view
        // reuses them.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.cute_adapter_item, parent, false);
            
            viewHolder = new ViewHolder();
            viewHolder.content = convertView.findViewById(R.id.cute_content_wrapper);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.person_look);
            viewHolder.userLayout = convertView.findViewById(R.id.user_layout);
            viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            viewHolder.ratingScore = (TextView) convertView.findViewById(R.id.score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        User user = cute.user;
        //判空处理是有必要的
        if (null == user)
            convertView.setVisibility(View.GONE);
        else {
            // Visibility is reset because a recycled view may have been hidden for an earlier
            // entry with no user.
            convertView.setVisibility(View.VISIBLE);
            FloorItemUtils.UserClickListener listener = new FloorItemUtils.UserClickListener(context, user);

            viewHolder.userLayout.setOnClickListener(listener);
            ImageLoader.getInstance().displayImage(user.avatar, viewHolder.userIcon);
            viewHolder.userName.setText(user.getUserNameFromHtml());
            viewHolder.time.setText(cute.publishTime);
            fillRatingBar(viewHolder.ratingBar, viewHolder.ratingScore, ratingBarListener, cute);
            fillUser(convertView, cute);

            // With known dimensions the photo is sized before loading, in integer arithmetic: a
            // parent width of 720 minus a spaceWidth of 240 gives 480, and a 600x900 image then
            // gets height 900*480/600 = 720.
            if (cute.imgWidth > 0 && cute.imgHeight > 0) {
                ImageLoader.getInstance().displayImage(cute.img, viewHolder.photo);
                int width = parent.getWidth() - spaceWidth;
                int height = Math.round((cute.imgHeight * width / cute.imgWidth));
                viewHolder.photo.getLayoutParams().width = width;
                viewHolder.photo.getLayoutParams().height = height;
            } else {
                // Without stored dimensions the photo is sized only once the bitmap arrives, using
                // the same width and the bitmap's own proportions.
                ImageLoader.getInstance().displayImage(cute.img, viewHolder.photo, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        int width = parent.getWidth() - spaceWidth;
                        int height = Math.round((loadedImage.getHeight() * width / loadedImage.getWidth()));
                        view.getLayoutParams().width = width;
                        view.getLayoutParams().height = height;
                    }
                });
            }
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position and list are the ones captured when this row was bound, so the
                    // pager opens at this entry.
                    CuteWatchBigImagePagingActivity.open(context, list, pagerAdapterClassName, position, bundle);
                }
            });
            fillBottom(context, convertView, viewHolder.photo, cute);
        }
        return convertView;
    }

    /**
     * Makes a click anywhere on the row open the topic page when topicId is a non-blank integer,
     * and otherwise the user centre of cute.user; "57" opens topic 57, while "abc" falls back to
     * the user. cute.user must be non-null on that path.
     */
    public static void fillUser(View convertView, final Cute cute) {
        final Context context = convertView.getContext();
        if (isTopicIdValid(cute.topicId)) {
            try {
                final int topicId=Integer.parseInt(cute.topicId);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        TopicActivity.open(context, topicId);
                    }
                });
            } catch (NumberFormatException n) {
                final int userId=cute.user.id;
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        IndividualCenterActivity.open(context, userId);
                    }
                });
            }

        } else {
            final int userId=cute.user.id;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    IndividualCenterActivity.open(context, userId);
                }
            });
        }
    }

    /**
     * Help to fill the rating bar.It can be re-used by different cute adapter. <Br>
     * 圈圈 和 其他的模块的填充圈圈的适配器的 listview 条目 填充圈圈的花 和 共多少朵花 的辅助方法，进可以被重用
     */
    public static void fillRatingBar(RatingBar ratingBar, TextView ratingScore, final OnCuteRatingBarClickListener ratingBarListener, final Cute cute) {

        // Negative flower counts show as 0 stars.
        ratingBar.setRating(cute.userFlowerCount < 0 ? 0 : cute.userFlowerCount);
        // Only an entry the user has not rated yet (count exactly 0) gets an enabled bar and a
        // listener; a count of 3 shows three stars that cannot be changed.
        ratingBar.setEnabled(!(cute.userFlowerCount != 0));
        // A score of 0 or less shows an empty label rather than a number.
        ratingScore.setText(cute.score <= 0 ? "" : String.valueOf(cute.score));
        if (cute.userFlowerCount == 0) {
            ratingBar.setOnRatingBarChangeListener((new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Without a listener set, rating changes are dropped.
                    if (null != ratingBarListener)
                        ratingBarListener.onRatingBarChange(cute, ratingBar, rating, fromUser);

                }
            }));
        }
    }

    /**
     * <tt>wrapper</tt>分享,举报,更多
     */
    public static void fillBottom(final Context context, View root, ImageView photo, Cute cute) {
        // The share text inserts the poster's user name, or nothing when the entry has no user.
        String shareWord = new StringBuilder("竟然有长得这么好看的人，来自圈圈的").append(cute.user != null ? cute.user.userName : "").append("，你也快去看看吧[分享自@示例小助手 ] ").toString();
        String userCentre;
        // Chooses the link for the toolbar by the same rule as fillUser: a topic URL for a
        // parseable topic id, otherwise the user centre URL.
        if (isTopicIdValid(cute.topicId)) {
            try {
                userCentre = SquareUtils.buildTopicUrl(Integer.parseInt(cute.topicId));
            } catch (NumberFormatException n) {
                // 与 fillUser 一致，话题 id 无法解析时退回到个人中心
                userCentre = SquareUtils.buildUserCenterUrl(cute.user.id);
            }
        } else {
            userCentre = SquareUtils.buildUserCenterUrl(cute.user.id);
        }
        // Hands the user, entry, share text, photo and chosen link to SquareUtils, which fills the
        // toolbar inside root.
        SquareUtils.fillBottomCuteTool(context, root, cute.user, cute, shareWord, photo, userCentre);
    }

    /**
     * False for null, empty or whitespace-only ids; it does not check that the id is numeric,
     * which is why callers catch NumberFormatException.
     */
    public static boolean isTopicIdValid(String topicId) {
        return null != topicId && !TextUtils.isEmpty(topicId.trim());
    }

    /**
     * Only swaps the reference; rows change after the caller calls notifyDataSetChanged.
     */
    public void setCuteList(List<Cute> list) {
        this.list = list;
    }

    /**
     * Child views of one row, looked up once per inflated view and kept in its tag.
     */
    static class ViewHolder {
        View content;
        ImageView photo;
        View userLayout;
        ImageView userIcon;
        TextView userName;
        TextView time;
        RatingBar ratingBar;
        TextView ratingScore;
    }
}
