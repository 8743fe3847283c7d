/*
 * Builds a set of badge spans once, when the class loads, and places them before or after a
 * topic's title in a TextView. Each badge is either a styled text label wrapped in a
 * ViewDrawingCacheSpan or a drawable resource wrapped in an ImageSpan. Each badge is kept in a
 * static SpannableString that every later call reuses. fillTopicTitle is the only public entry: it
 * clears the TextView, then adds prefix badges, the HTML-parsed title and suffix badges chosen
 * from the topic's flags. The static block gets its Context from Core.getInstance(), so the class
 * must not be loaded before that call can return one.
 */
package com.jalsania.projectA.qq.topic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.utils.ViewDrawingCacheSpan;

public class TopicTitleUtils {

    /**
     * Prebuilt badge strings, assigned only by the static block below and never replaced, so all
     * titles share the same span objects.
     */
    private static SpannableString spannableHot;
    private static SpannableString spannableVote;
    private static SpannableString spannableQuality;
    private static SpannableString spannableTop;
    private static SpannableString spannableQjd;
    private static SpannableString spannableWdqjd;
    private static SpannableString spannableLock;
    private static SpannableString spannableVideo;
    private static SpannableString spannableTopGlobal;

    public TopicTitleUtils() {

    }

    static {
        // Runs once when the class loads; if any init method throws, class initialization fails
        // and every later use of the class fails as well.
        initQualitySpan();
        initHotSpan();
        initVoteSpan();
        initTopSpan();
        initQjdSpan();
        initWdqjdSpan();
        initLockSpan();
        initVideoSpan();
        initTopGlobalSpan();
    }

    /**
     * Builds the prefix badge for globally pinned topics; in fillTopicTitle it takes precedence
     * over the plain pinned badge.
     */
    private static void initTopGlobalSpan() {
        Context context = Core.getInstance();
        TextView textView = new TextView(context);
        textView.setText("全站置顶");
        textView.setTextColor(Color.parseColor("#67bf07"));
        textView.setBackgroundResource(R.drawable.top_all_icon_shape);
        ViewDrawingCacheSpan imageSpan = new ViewDrawingCacheSpan(context, textView, 1);
        // The placeholder text "icon" is covered by the span over indices 0 to 4, and the
        // unspanned trailing space separates the badge from what follows; initTopSpan, initQjdSpan
        // and initWdqjdSpan use the same layout.
        spannableTopGlobal = new SpannableString("icon ");
        spannableTopGlobal.setSpan(imageSpan, 0, "icon".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static void initTopSpan() {
        Context context = Core.getInstance();
        TextView textView = new TextView(context);
        textView.setText("置顶");
        textView.setTextColor(Color.parseColor("#44b1f0"));
        textView.setBackgroundResource(R.drawable.top_icon_shape);
        ViewDrawingCacheSpan imageSpan = new ViewDrawingCacheSpan(context, textView, 1);
        spannableTop = new SpannableString("icon ");
        spannableTop.setSpan(imageSpan, 0, "icon".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * The Qjd and Wdqjd badges show the same character and differ only in text color and
     * background shape; fillTopicTitle can append both for one topic.
     */
    private static void initQjdSpan() {
        Context context = Core.getInstance();
        TextView textView = new TextView(context);
        textView.setText("顶");
        textView.setTextColor(Color.parseColor("#ff9900"));
        textView.setBackgroundResource(R.drawable.topic_icon_qjd_shape);
        ViewDrawingCacheSpan imageSpan = new ViewDrawingCacheSpan(context, textView, 1);
        spannableQjd = new SpannableString("icon ");
        spannableQjd.setSpan(imageSpan, 0, "icon".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static void initWdqjdSpan() {
        Context context = Core.getInstance();
        TextView textView = new TextView(context);
        textView.setText("顶");
        textView.setTextColor(Color.parseColor("#ff3300"));
        textView.setBackgroundResource(R.drawable.topic_icon_wdqjd_shape);
        ViewDrawingCacheSpan imageSpan = new ViewDrawingCacheSpan(context, textView, 1);
        spannableWdqjd = new SpannableString("icon ");
        spannableWdqjd.setSpan(imageSpan, 0, "icon".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Suffix badge from a drawable; the bounds must be set to the intrinsic size because ImageSpan
     * draws within the drawable's bounds, which are empty until set.
     */
    private static void initVoteSpan() {
        Drawable voteDrawable = Core.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.index_topic_list_vote_icon);
        voteDrawable.setBounds(0, 0, voteDrawable.getIntrinsicWidth(),
                voteDrawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(voteDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
        // The leading space separates the icon from the title, and the span covers indices 1 to 5,
        // exactly the "icon" placeholder, so the placeholder text never shows.
        spannableVote = new SpannableString(" icon");
        spannableVote.setSpan(imageSpan, 1, "icon".length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static void initQualitySpan() {
        Context context = Core.getInstance();
        TextView textView = new TextView(context);
        textView.setText("精");
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.quality_icon_shape);
        ViewDrawingCacheSpan imageSpan = new ViewDrawingCacheSpan(context, textView, 1);
        // Here the span covers only index 1, the label character itself, after a separating space;
        // the hot and lock badges follow the same pattern.
        spannableQuality = new SpannableString(" 精");
        spannableQuality.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    private static void initHotSpan() {
        Context context = Core.getInstance();
        TextView textView = new TextView(context);
        textView.setText("火");
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.hot_icon_shape);
        ViewDrawingCacheSpan imageSpan = new ViewDrawingCacheSpan(context, textView, 1);
        spannableHot = new SpannableString(" 火");
        spannableHot.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    private static void initLockSpan() {
        Context context = Core.getInstance();
        TextView textView = new TextView(context);
        textView.setText("锁");
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.hot_icon_shape);
        ViewDrawingCacheSpan imageSpan = new ViewDrawingCacheSpan(context, textView, 1);
        spannableLock = new SpannableString(" 锁");
        spannableLock.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same construction as initVoteSpan, but with the video drawable.
     */
    private static void initVideoSpan() {
        Drawable voteDrawable = Core.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.index_topic_list_video);
        voteDrawable.setBounds(0, 0, voteDrawable.getIntrinsicWidth(),
                voteDrawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(voteDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableVideo = new SpannableString(" icon");
        spannableVideo.setSpan(imageSpan, 1, "icon".length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Rebuilds the title from scratch on each call, so a reused TextView never keeps badges from
     * an earlier topic; showTopable only controls whether pinned badges may appear at all.
     */
    public static void fillTopicTitle(Topic topic, TextView title, boolean showTopable) {
        title.setText("");
        // Set only when a pinned badge was added; it then suppresses every suffix badge below.
        boolean hasSHowTopable = false;
        if (showTopable) {
            // Global pinning wins: a topic flagged both globally pinned and pinned gets only the
            // global badge.
            if (topic.isGlobalTop()) {
                title.append(spannableTopGlobal);
                hasSHowTopable = true;
            } else if (topic.isTop()) {
                title.append(spannableTop);
                hasSHowTopable = true;
            }
        }
        if (topic.isQjd()) {
            title.append(spannableQjd);
        }
        if (topic.isWdqjd()) {
            title.append(spannableWdqjd);
        }

        String titleStr = topic.title;
        // For flagged topics the title is wrapped in a font tag, which Html.fromHtml turns into a
        // color span.
        if (topic.isBsk()) {
            titleStr = "<font color=\"#ff6600\">" + titleStr + "</font>";
        }

        // Html.fromHtml also interprets tags and entities inside the title itself, e.g. "&amp;"
        // shows as "&".
        title.append(Html.fromHtml(titleStr));

        // Suffix badges are appended in a fixed order (quality, hot, vote, lock, video), each
        // needing its flag and no pinned badge. Example: with showTopable true, a topic flagged
        // isTop and isHot shows pinned badge + title only; with showTopable false, the same topic
        // shows title + hot badge.
        if (topic.isQuality() && !hasSHowTopable) {
            title.append(spannableQuality);
        }
        if (topic.isHot() && !hasSHowTopable) {
            title.append(spannableHot);
        }
        if (topic.isVote() && !hasSHowTopable) {
            title.append(spannableVote);
        }
        if (topic.isLock() && !hasSHowTopable) {
            title.append(spannableLock);
        }
        if (topic.isVideo() && !hasSHowTopable) {
            title.append(spannableVideo);
        }
    }
}
