/*
 * Binds album items to square grid cells. Each cell is inflated from a layout, and its ImageView
 * is kept in a ViewHolder stored as the view's tag. For an item with an image URL, the small
 * version of the image is loaded asynchronously. When the bitmap arrives, a matrix scales and
 * crops it to fill a cell whose side length is passed in by the caller. The list is held by
 * reference, so items its owner appends show up in getCount and getItem.
 */
package com.jalsania.projectA.qq.topic.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.TopicAlbumDetail;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class TopicAlbumAdapter extends BaseAdapter {
    /**
     * Side length in pixels that each loaded bitmap is scaled to cover; both branches of the
     * loading callback use it.
     */
    private int cell;
    private LayoutInflater inflater;
    private List<TopicAlbumDetail.TopicAlbumItem> items;
    /**
     * Reassigned on every getView call, so it only describes the view being bound in that call;
     * the loading callback uses its own captured ImageView instead.
     */
    private ViewHolder viewHolder;

    static class ViewHolder {
        ImageView image;
    }

    public TopicAlbumAdapter(Context context, List<TopicAlbumDetail.TopicAlbumItem> items, int cell) {
        this.items = items;
        this.cell = cell;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public int getCount() {
        return this.items.size();
    }

    public TopicAlbumDetail.TopicAlbumItem getItem(int position) {
        return (TopicAlbumDetail.TopicAlbumItem) this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TopicAlbumDetail.TopicAlbumItem data = getItem(position);
        // A fresh view gets a new holder attached as its tag; a recycled view supplies the holder
        // it was given when it was first inflated.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_gridview_topic_album, parent, false);
            this.viewHolder = new ViewHolder();
            this.viewHolder.image = (ImageView) convertView.findViewById(R.id.topic_album_image);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        // Without an image URL no load starts and the cell's image is cleared.
        if (!TextUtils.isEmpty(data.img)) {
            setImageSize(data, this.viewHolder.image);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(this.viewHolder.image);
            this.viewHolder.image.setImageDrawable(null);
        }
        return convertView;
    }

    // Scales the shorter side to the cell size and centers the longer side.
    private void setImageSize(TopicAlbumDetail.TopicAlbumItem item, final ImageView image) {
        // The switch to MATRIX scale type and the crop happen only in onLoadingComplete, once the
        // bitmap's real size is known.
        ImageLoader.getInstance().displayImage(ImageUtil.getSmallImageUrl(item.img), image, new SimpleImageLoadingListener() {
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int imageWidth = loadedImage.getWidth();
                int imageHeight = loadedImage.getHeight();
                Matrix matrix = new Matrix();
                float scale;
                // Portrait example with cell 300 and a 200x400 bitmap: scale is 300 / 200 = 1.5,
                // the scaled height rounds to 600, and y = (600 - 300) / 2 = 150, so the image
                // moves up 150 px to show its middle.
                if (imageWidth < imageHeight) {
                    scale = ((float) TopicAlbumAdapter.this.cell) * 1.0f;
                    float imageSize = (float) imageWidth;
                    scale /= imageSize;
                    matrix.postScale(scale, scale);
                    imageSize = (float) Math.round(((float) imageHeight) * scale);
                    float y = (imageSize - ((float) TopicAlbumAdapter.this.cell)) / 2.0f;
                    matrix.postTranslate(0.0f, -y);
                } else {
                    scale = ((float) TopicAlbumAdapter.this.cell) * 1.0f;
                    float imageSize = (float) imageHeight;
                    scale /= imageSize;
                    matrix.postScale(scale, scale);
                    float x = ((float) Math.round(((float) imageWidth) * scale)) - ((float) TopicAlbumAdapter.this.cell);
                    matrix.postTranslate(-x / 2.0f, 0.0f);
                }
                image.setScaleType(ImageView.ScaleType.MATRIX);
                image.setImageMatrix(matrix);
            }
        });
    }
}
