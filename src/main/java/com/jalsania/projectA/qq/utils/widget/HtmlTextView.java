/*
 * Renders an HTML fragment as a vertical flow of child views. Text runs become TextViews, and each
 * img tag becomes an image, GIF or video-thumbnail view, with optional head and footer views
 * placed around them. setText rebuilds everything. It stores a plain-text copy for copying,
 * collects the img tags (and any vurl attribute) into ImageItems, then interleaves text segments
 * with those items in document order. A long press shows a confirm dialog that uses this view as
 * its click listener, and onClick copies the stored text to the clipboard. Head, footer, line
 * spacing and text size are read only while setText builds views, so set them first.
 */
package com.jalsania.projectA.qq.utils.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.imageviewer.ImageViewerActivity;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.utils.TextViewUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.gif.GifView;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextView extends FloatLayout implements View.OnLongClickListener, View.OnClickListener {
    /**
     * Group 1 captures the digits after "c-" in an emoticon path; addGifView uses them with
     * SMILE_RES_FORMAT to pick a bundled asset.
     */
    private static final String SMILE_REG = "/emotion/images/normal/c-(\\d*)\\.gif";
    private static final String IMAGE_SIZE_MIDDLE = "middle";
    private static final String IMAGE_SIZE_SMALL = "small";
    private static final String IMAGE_SIZE_TINY = "tiny";
    @SuppressWarnings("unused")
    private static final String videoReg = "[^>]*?(?=vurl)vurl=(?:\"|')([^>]*?)(?:\"|')[^>]*?";
    /**
     * Computed once at class load; used as both the width and height of bundled emoticon GIFs.
     */
    private static final int SMILE_SIZE = DimenHelper.dp2Px(30);
    private static final Pattern videoPattern = Pattern.compile(videoReg);
    private static final String SMILE_RES_FORMAT = "smile/c-%s.gif";

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Images are boxed to 70% of the screen width, and the height is 70% of that; e.g. 1080px wide
     * gives 756 by 529.
     */
    int imageWidth = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.7);

    int imageHeight = (int) (imageWidth * 0.7);

    /**
     * Group 1 is the src value; the optional closing tag is included so split() also removes it.
     */
    String imgTagReg = "<img[^>]*?(?=src)src=(?:\"|')([^>]*?)(?:\"|')[^>]*?>(</img>)?";

    /**
     * First placeholder is the size name, second the source URL; addImageView routes uploaded
     * images through it.
     */
    String imageUrlFormat = "http://img0.pictures.example/dynamic/qq/getImg?size=%s&src=%s";
    Pattern pattern = Pattern.compile(imgTagReg);

    private void init() {
        setOnLongClickListener(this);
    }

    ViewGroup headView = null;

    ViewGroup footView = null;

    /**
     * 解析需要复制的文本
     */
    private void setContent(String content) {
        // The result is kept in the content field for onClick; reassigning the parameter leaves
        // setText's own string unchanged, so it still sees the original tags and <br/>.
        content = content.replaceAll(imgTagReg, "[图片]");
        content = content.replaceAll("&nbsp;", " ");
        content = content.replaceAll("<br( )?(/)?>", "\n");
        this.content = content;
    }

    public void setText(String content) {
        // Clearing first makes repeated setText calls rebuild the layout instead of appending.
        removeAllViews();
        if (headView != null) {
            this.addView(headView);
        }
        content = TextViewUtils.formatTopicContent(content);
        setContent(content);
        // First pass records images in document order so they can be paired with the text segments
        // below.
        Matcher matcher = pattern.matcher(content);
        List<ImageItem> urlList = new ArrayList<ImageItem>();
        while (matcher.find()) {
            Matcher videoMactcher = videoPattern.matcher(matcher.group());
            // ImageItem may normalize the vurl value or drop it, so a tag with vurl can still end
            // up as a plain image.
            if (videoMactcher.find()) {
                urlList.add(new ImageItem(matcher.group(1), videoMactcher.group(1)));
            } else {
                urlList.add(new ImageItem(matcher.group(1)));
            }
        }
        // Segment i precedes image i. E.g. "a<img1>b<img2>" gives ["a","b"], so the order is a,
        // img1, b, img2. A leading tag gives an empty first segment that is skipped but still
        // emits its image. Trailing empty segments are dropped by split, so leftover images are
        // added after the loop.
        String[] texts = content.split(imgTagReg);
        for (int i = 0; i < texts.length; i++) {
            if (!TextUtils.isEmpty(texts[i])) {
                // Only the exact "<br/>" form splits here; each piece after the first starts a new
                // line.
                String[] aa = texts[i].split("<br/>");
                if (aa.length > 1) {
                    for (int j = 0; j < aa.length; j++) {
                        addTextView(aa[j], j > 0);
                    }
                } else {
                    addTextView(texts[i], false);
                }
            }
            if (urlList.size() > 0) {
                addImageOrVideoView(urlList.remove(0));
            }
        }

        for (ImageItem imageItem : urlList) {
            addImageOrVideoView(imageItem);
        }

        if (footView != null) {
            this.addView(footView);
        }
    }

    /**
     * 添加视频或者图片
     *
     * @param imageItem
     */
    private void addImageOrVideoView(ImageItem imageItem) {
        // Video items always go through addImageView so the thumbnail is clickable; only non-video
        // GIFs take the GIF path.
        if (imageItem != null) {
            if (imageItem.isVideo()) {
                addImageView(imageItem);
            } else {
                if (imageItem.isGif()) {
                    addGifView(imageItem.getImageUrl());
                } else {
                    addImageView(imageItem);
                }
            }
        }
    }

    public void setHeadView(ViewGroup head) {
        headView = head;
    }

    public void setFooterView(ViewGroup foot) {
        footView = foot;
    }

    float lineSpacingAdd = 1.0f;

    float lineSpacingMult = 1.0f;

    private int getMargin() {
        // Extra gap implied by the line spacing, in sp, truncated before conversion. E.g. size 16,
        // mult 1.5, add 2 gives 24-16+2 = 10. With the defaults (-1, 1.0, 1.0) it is 1.
        float mrgin = this.lineSpacingMult * textSize - textSize + this.lineSpacingAdd;
        return DimenHelper.sp2px((int) mrgin);
    }

    /**
     * Affects only views built by a later setText.
     */
    public void setTextLineSpacing(float add, float mult) {
        this.lineSpacingAdd = add;
        this.lineSpacingMult = mult;
    }

    /**
     * -1 means unset, and addTextView then keeps the inflated layout's own size.
     */
    int textSize = -1;

    public void setTextSize(int size) {
        this.textSize = size;
    }

    private void addTextView(String text, boolean newLine) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (newLine) {
            params.newLine = true;
        }
        TextView textView = (TextView) inflate(getContext(), R.layout.html_text_view_text, null);
        // Remaining inline markup is rendered as spans by Html.fromHtml.
        textView.setText(Html.fromHtml(text));
        textView.setLineSpacing(this.lineSpacingAdd, this.lineSpacingMult);
        if (textSize > 0) {
            textView.setTextSize(this.textSize);
        }
        this.addView(textView, params);
    }

    private void addGifView(String gurl) {
        // Emoticon paths load from bundled assets; any other GIF is fetched from its URL.
        Pattern pattern = Pattern.compile(SMILE_REG);
        Matcher match = pattern.matcher(gurl);
        if (match.find()) {
            addSmileView(gurl, match.group(1));
        } else {
            addUniversalGif(gurl);
        }
    }

    private void addUniversalGif(String gurl) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        GifView gifView = new GifView(getContext());
        gifView.display(gurl);
        params.setMargins(0, 0, 0, getMargin());
        this.addView(gifView, params);
    }

    private void addSmileView(String gurl, String resId) {
        InputStream inputStream = null;
        // If the asset is missing, the IOException leaves the stream null, and the GIF falls back
        // to loading gurl remotely.
        try {
            inputStream = getContext().getResources().getAssets().open(String.format(SMILE_RES_FORMAT, resId));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Movie movie = Movie.decodeStream(inputStream);
            GifView gifView = new GifView(getContext());
            gifView.setMovie(movie, SMILE_SIZE, SMILE_SIZE);

            params.setMargins(0, 0, 0, getMargin());
            this.addView(gifView, params);
        } else {
            addUniversalGif(gurl);
        }
    }

    private void addImageView(final ImageItem imageItem) {
        String url = imageItem.getImageUrl();
        // If the URL is already in the resize form, only the text between the first and second
        // "src=" is kept as the source.
        if (url.contains("pictures.example/dynamic/qq/getImg?size=")) {
            String[] urls = url.split("src=");
            url = urls[1];
        }
        LayoutParams params = new LayoutParams(imageWidth, imageHeight);
        final ImageView imageView = new ImageView(getContext());
        final String stringUrl = url;
        // Uploaded images load at "middle" size on Wi-Fi and "small" otherwise; stringUrl keeps
        // the unresized source for the click handler.
        if (url.contains("pictures.example/upload")) { //判断是否为站内上传的图片
            if (Core.getInstance().systemInfoCenter.isInWifi()) {
                url = String.format(imageUrlFormat, IMAGE_SIZE_MIDDLE, url);
            } else {
                url = String.format(imageUrlFormat, IMAGE_SIZE_SMALL, url);
            }
        }
        final String loadingUrl = url;
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageUrl;
                // The viewer gets the middle-size URL (or the source) plus the URL already shown,
                // which it can use while loading.
                if (stringUrl.contains("pictures.example/upload")) {
                    imageUrl = String.format(imageUrlFormat, IMAGE_SIZE_MIDDLE, stringUrl);
                } else {
                    imageUrl = stringUrl;
                }
                if (imageItem.isVideo()) {
                    WebViewerActivity.open(getContext(), imageItem.getVideoUrl(), getPlayerTitle(), true);
                } else {
                    ImageViewerActivity.open(getContext(), imageUrl, loadingUrl);
                }
            }
        });
        // Images always start their own line and share it with nothing.
        params.newLine = true;
        params.shareLine = false;
        // MATRIX lets the matrix set after loading control scaling.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        this.addView(imageView, params);
        ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Wider bitmaps are scaled down to imageWidth, e.g. 1512 wide with a box of 756
                // gives scale 0.5; narrower ones shrink the view to wrap. Height is checked on the
                // unscaled bitmap.
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                if (width < imageWidth) {
                    imageView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                } else {
                    Matrix matrix = new Matrix();
                    float scale = imageWidth * 1.0f / width;
                    matrix.postScale(scale, scale);
                    imageView.setImageMatrix(matrix);
                }
                if (height < imageHeight) {
                    imageView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private String getPlayerTitle() {
        return getResources().getString(R.string.video_player_titel);

    }

    private String content = null;

    @Override
    public boolean onLongClick(View v) {
        // Passing this makes confirming the dialog call onClick below.
        UniversalConfirmDialog dialog = new UniversalConfirmDialog(getContext(), HtmlTextView.this);
        dialog.showDialog("确定要复制这段内容？");
        return true;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // ClipData needs API 11, so older devices use the text ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", content);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(content);
        }
        UniversalDialog.showDefailtDialog(getContext(), "内容已复制");
    }

    /**
     * Holds an img src plus an optional video page URL; isVideo is true only while that URL is
     * non-empty.
     */
    private static class ImageItem {

        private static final String VIDEO_URL_56 = "http://www.56.com/u/v_%s.html";

        private static final String VIDEO_REG_56 = "http://player\\.56\\.com.*?(?=open_)open_(.*?)\\.swf";

        private static final Pattern PATTERN_56 = Pattern.compile(VIDEO_REG_56);


        private String imageUrl;

        private String videoUrl;

        public ImageItem(String url, String videoUrl) {
            imageUrl = url;
            this.videoUrl = videoUrl;
            // The video URL is kept only if it matches PATTERN_56, rebuilt from the text between
            // "open_" and ".swf"; otherwise it is nulled and the item is treated as an image.
            if (!TextUtils.isEmpty(this.videoUrl)) {
                Matcher matcher = PATTERN_56.matcher(this.videoUrl);
                if (matcher.find()) {
                    this.videoUrl = String.format(VIDEO_URL_56, matcher.group(1));
                } else {
                    this.videoUrl = null;
                }
            }
        }

        public ImageItem(String url) {
            imageUrl = url;
        }

        public boolean isGif() {
            // Case-insensitive substring check anywhere in the URL, query included.
            return imageUrl.toLowerCase().contains(".gif");
        }

        public boolean isVideo() {
            return !TextUtils.isEmpty(videoUrl);
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }

}
