/*
 * Pages through album items full screen, with one pager page for each cached item of the shared
 * TopicAlbumDatas. Each page shows the full-size image scaled to screen width, the HTML title and
 * filtered content, and bars with back, share and detail actions. When the page for the last
 * cached item is built, the next page of items is requested. On delivery, the page count is taken
 * from the cache size and the pager is notified. totalCount is the count the pager sees; it
 * changes only at construction and after such a delivery.
 */
package com.jalsania.projectA.qq.topic.album;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.TopicAlbumDetail;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.topic.TopicFragmentUtil;
import com.jalsania.projectA.qq.utils.HtmlFilter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class TopicAlbumLargerViewAdapter extends PagerAdapter {
    private FragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * True while a request started by loadData is outstanding; onFinal clears it, so this adapter
     * runs at most one request at a time.
     */
    private boolean loadingData;
    private TopicAlbumDatas topicAlbumDatas;
    /**
     * Snapshot of the cache size the pager is told about; items others add to the shared list
     * appear only when a delivery here updates it.
     */
    private int totalCount;

    public TopicAlbumLargerViewAdapter(FragmentActivity activity, TopicAlbumDatas topicAlbumDatas) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.topicAlbumDatas = topicAlbumDatas;
        this.totalCount = topicAlbumDatas.getItems().size();
    }

    public int getCount() {
        return this.totalCount;
    }

    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view, as returned by instantiateItem.
        return view == object;
    }

    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    public Object instantiateItem(ViewGroup collection, int position) {
        View view = createView((TopicAlbumDetail.TopicAlbumItem) this.topicAlbumDatas.getItems().get(position));
        collection.addView(view);
        // Building the last cached page triggers a fetch. For example, with 18 cached items,
        // instantiating position 17 asks for the page starting at 18.
        if (position == this.topicAlbumDatas.getItems().size() - 1) {
            loadData();
        }
        return view;
    }

    private View createView(final TopicAlbumDetail.TopicAlbumItem item) {
        View rootView = this.inflater.inflate(R.layout.fragment_topic_album_larger_view, null, false);
        final View topView = rootView.findViewById(R.id.top);
        final View bottomView = rootView.findViewById(R.id.bottom);
        // 204 of 255 makes both bars about 80 % opaque.
        topView.getBackground().setAlpha(204);
        bottomView.getBackground().setAlpha(204);
        View goBack = rootView.findViewById(R.id.goback);
        View share = rootView.findViewById(R.id.share);
        // One listener serves the back, share, image and detail views, choosing the action by the
        // clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.goback:
                        TopicAlbumLargerViewAdapter.this.activity.finish();
                        break;
                    case R.id.share:
                        TopicFragmentUtil.showShareDialog(TopicAlbumLargerViewAdapter.this.activity, item.topicId, item.title);
                        break;
                    case R.id.topic_album_larger_view_image:
                        // Tapping the image toggles the top and bottom bars.
                        int i;
                        // 8 is View.GONE and 0 is View.VISIBLE. Both bars take the opposite of the
                        // top bar's state, so after any tap they match.
                        boolean topVisible = topView.getVisibility() != 8;
                        View view = topView;
                        if (topVisible) {
                            i = 8;
                        } else {
                            i = 0;
                        }
                        view.setVisibility(i);
                        view = bottomView;
                        if (topVisible) {
                            i = 8;
                        } else {
                            i = 0;
                        }
                        view.setVisibility(i);
                        break;
                    case R.id.detail:
                        TopicActivity.open(TopicAlbumLargerViewAdapter.this.activity, item.topicId);
                        break;
                    default:
                        break;
                }
            }
        };
        share.setOnClickListener(onClickListener);
        goBack.setOnClickListener(onClickListener);
        ImageView image = (ImageView) rootView.findViewById(R.id.topic_album_larger_view_image);
        setImageSize(item, image);
        image.setOnClickListener(onClickListener);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.topic_title_text_view);
        TextView contentTextView = (TextView) rootView.findViewById(R.id.content_text_view);
        titleTextView.setText(Html.fromHtml(item.title));
        String htmlFilter = HtmlFilter.htmlFilter(item.content);
        String contentHtmlFilter = htmlFilter;
        // TextUtils.isEmpty is also true for null, so a null filter result becomes an empty
        // string.
        if (TextUtils.isEmpty(htmlFilter)) {
            contentHtmlFilter = "";
        }
        contentTextView.setText(contentHtmlFilter);
        TextView detailTextView = (TextView) rootView.findViewById(R.id.detail);
        detailTextView.setOnClickListener(onClickListener);
        return rootView;
    }

    private void setImageSize(TopicAlbumDetail.TopicAlbumItem item, ImageView image) {
        // Uses the image URL as given, not the small variant that ImageUtil supplies for the grid.
        ImageLoader.getInstance().displayImage(item.img, image, new SimpleImageLoadingListener() {
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The view is sized to screen width with its height in proportion. The multiply
                // and divide are int arithmetic, so the quotient is truncated before Math.round.
                // For example, a 500x1000 bitmap on a 1080 px screen gets a height of 1000 * 1080
                // / 500 = 2160.
                if (loadedImage != null) {
                    DisplayMetrics metric = new DisplayMetrics();
                    TopicAlbumLargerViewAdapter.this.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int imageWidth = metric.widthPixels;
                    int imageHeight = Math.round(loadedImage.getHeight() * imageWidth / loadedImage.getWidth());
                    view.getLayoutParams().width = imageWidth;
                    view.getLayoutParams().height = imageHeight;
                }
            }
        });
    }

    private void loadData() {
        // Skips when the pager reports nothing more to fetch or a request is already in flight.
        if (this.topicAlbumDatas.netHasMore() && !this.loadingData) {
            this.loadingData = true;
            // The offset is the count the pager already shows, so getPage serves or fetches the
            // items right after them.
            this.topicAlbumDatas.getPage(this.totalCount, new TopicAlbumDatas.OnGetItems() {
                public void onGetItems(List<TopicAlbumDetail.TopicAlbumItem> items, boolean hasMore) {
                    // The new count comes from the whole shared cache, not from the delivered
                    // batch.
                    TopicAlbumLargerViewAdapter.this.totalCount = TopicAlbumLargerViewAdapter.this.topicAlbumDatas.getItems().size();
                    TopicAlbumLargerViewAdapter.this.notifyDataSetChanged();
                }

                // Failure and empty results are ignored here; only onFinal makes loading possible
                // again.
                public void onFailure(NetResult netResult) {
                }

                public void onFinal() {
                    TopicAlbumLargerViewAdapter.this.loadingData = false;
                }

                public void onEmpty() {
                }
            });
        }
    }
}
