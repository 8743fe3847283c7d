/*
 * Fills a list of activity entries, each row showing an optional title and an image loaded by
 * Universal Image Loader. When the image arrives, the row resizes the image view's height to keep
 * the bitmap's aspect ratio at the view's measured width. Tapping a row opens a shake screen for
 * shake-type entries and a web viewer for everything else. refresh replaces the backing list and
 * triggers a redraw.
 */
package com.jalsania.projectA.qq.main.index;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Gwactivity;
import com.jalsania.projectA.qq.gwactivity.shake.ShakeActivity;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class IndexGwactivityListAdapter extends BaseAdapter {

    /**
     * Row views are found once and cached in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView title;
        public ImageView image;
    }

    /**
     * 22 dp converted to pixels once, when the class is first loaded.
     */
    protected static final int LAYOUT_MARGIN_SIZE = DimenHelper.dp2Px(22);

    private Activity context;
    private List<Gwactivity> gwactivityList;

    public IndexGwactivityListAdapter(LayoutInflater inflater, Activity context) {
        this.inflater = inflater;
        this.context = context;
    }

    private LayoutInflater inflater;

    /**
     * Keeps the given list by reference rather than copying it; a null argument becomes a new
     * empty list.
     */
    public void refresh(List<Gwactivity> gwactivityList) {
        if (gwactivityList == null) {
            this.gwactivityList = new ArrayList<Gwactivity>();
        } else {
            this.gwactivityList = gwactivityList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first refresh the list is null, so the count is 0 and getView is never asked
        // for a row.
        return gwactivityList == null ? 0 : gwactivityList.size();
    }

    @Override
    public Gwactivity getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= gwactivityList.size()) {
            return null;
        }
        return gwactivityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches a holder only for fresh rows; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_activity, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.title = (TextView) convertView.findViewById(R.id.activity_title);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.activity_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Gwactivity gwactivity = getItem(position);

        // An empty name hides the title; the text is also cleared so a recycled row keeps no stale
        // title.
        if (TextUtils.isEmpty(gwactivity.name)) {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.title.setText(null);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(gwactivity.name);
        }


        // Caches in both memory and disk; a new options object is built on every bind.
        ImageLoader.getInstance().displayImage(gwactivity.imgUrl, viewHolder.image, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Scales height to the view's width, e.g. width 600 px with a 400x300 bitmap gives
                // 600*300/400 = 450; integer division drops any fraction.
                int height = view.getMeasuredWidth() * loadedImage.getHeight() / loadedImage.getWidth();
                view.getLayoutParams().height = height;
            }
        });

        // The click listener is set again on every bind so a recycled row opens the entry it now
        // shows, captured as the final local.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(gwactivity);
            }
        });
        return convertView;
    }

    public void openActivity(Gwactivity gwactivity) {
        // ShakeActivity takes name then link, while WebViewerActivity takes link then name plus a
        // false flag.
        if (gwactivity.isShakeType()) {
            ShakeActivity.open(context, gwactivity.name, gwactivity.linkUrl);
        } else {
            WebViewerActivity.open(context, gwactivity.linkUrl, gwactivity.name, false);
        }
    }

    /**
     * Returns true only for a non-null entry of the default or shake type; all others give false.
     */
    public boolean canShow(Gwactivity gwactivity) {
        if (gwactivity == null) {
            return false;
        } else {
            if (gwactivity.isDefaultType()) {
                return true;
            } else if (gwactivity.isShakeType()) {
                return true;
            }
            return false;
        }
    }
}
