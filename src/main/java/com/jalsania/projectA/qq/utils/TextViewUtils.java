/*
 * Helpers for TextView content: building a button-like view, filling several views from HTML
 * strings, and checking user input before submission. Also normalising topic HTML for display,
 * turning plain input into paragraph HTML, and routing link clicks to caller code.
 * formatTopicContent applies ToDBC and then the three regex fields in a fixed order.
 * setTextViewClickable swaps each URLSpan for a MyUrlSpan, which forwards clicks and link styling
 * to a caller-supplied TextViewLinkInterface.
 */
package com.jalsania.projectA.qq.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TextViewUtils {
    /**
     * Matches an opening or closing p or div tag with any attributes, such as "<p class=a>" or
     * "</div>".
     */
    public static String BLOCK_ELEM_REG = "<\\/?\\s*(?:p|div)[^>]*>";
    /**
     * Matches only when the text both starts and ends with "<br/>". The "." does not cross line
     * terminators, so text that contains a newline is left as is.
     */
    public static String REPLACE_TAG_LAST_REG = "(?:^<br\\/>)(.*)(?:<br\\/>$)";
    /**
     * Matches runs of two or more consecutive "<br/>" so they can be collapsed to one.
     */
    public static String REPLACE_TAG_REG = "(<br\\/>){2,}";
    public static String REPLACE_TAG = "<br/>";

    /**
     * Creates a centred, white-text TextView with the login/register button selector as its
     * background.
     */
    public static TextView buildBlueTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.button_login_register_selector);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Pairs ids[i] with values[i] and renders each value as HTML. If the array lengths differ, it
     * logs an error and returns an empty list; otherwise the list follows the order of ids.
     */
    public static List<TextView> setTextViewsValue(View parentView, int[] ids, String[] values) {
        List<TextView> list = new ArrayList<TextView>();
        int length = values.length;
        int idsLength = ids.length;
        if (length == idsLength) {
            for (int i = 0; i < length; i++) {
                TextView textView = (TextView) parentView.findViewById(ids[i]);
                textView.setText(Html.fromHtml(values[i]));
                list.add(textView);
            }
        } else {
            Log.e("TextView Error", "values must equil ids size");
        }
        return list;
    }

    public static boolean SameCharMoreTharnNumb(CharSequence value, int number) {

        // Pattern.matches must cover the whole value: one non-whitespace character followed by at
        // least number repeats. With number 3, "aaaa" is true, while "aaab" and "    " are false.
        return Pattern.matches("(\\S)\\1{" + number + ",}", value);

    }

    /**
     * With the default of 20, the value must be a run of 21 or more identical characters.
     */
    public static boolean SameCharMoreTharnNumb(CharSequence value) {
        return SameCharMoreTharnNumb(value, 20);
    }

    /**
     * Returns true only for content that is non-empty and is not a single repeated-character run;
     * in either failing case it shows an error dialog and returns false.
     */
    public static boolean CheckSubmitContentLegal(Context context, CharSequence content) {
        boolean result = false;
        if (TextUtils.isEmpty(content)) {
            UniversalDialog.showDefailtDialog(context,
                    context.getResources().getString(R.string.submit_content_null_error));
        } else {
            if (SameCharMoreTharnNumb(content)) {
                UniversalDialog.showDefailtDialog(context,
                        context.getResources().getString(R.string.submit_too_much_same_error));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 将全角字符转化半角字符
     */
    public static String ToDBC(String input) {
        // Null or empty input returns "".
        if (!TextUtils.isEmpty(input)) {
            char[] c = input.toCharArray();
            for (int i = 0, length = c.length; i < length; i++) {
                // Maps code 12288 to the ordinary space, 32.
                if (c[i] == 12288) {
                    c[i] = (char) 32;
                }
                // Shifts codes 65281 to 65374 down by 65248 into 33 to 126, so 65281 becomes 33;
                // every other character is kept.
                if (c[i] > 65280 && c[i] < 65375) {
                    c[i] = (char) (c[i] - 65248);
                }
            }
            return new String(c);
        }
        return "";
    }

    /**
     * Order matters: block tags are turned into breaks first, runs are collapsed next, and one
     * outer break on each side is stripped last. Example: "<p>a</p><p>b</p>" becomes
     * "<br/>a<br/><br/>b<br/>", then "<br/>a<br/>b<br/>", then "a<br/>b".
     */
    public static String formatTopicContent(String topicContent) {
        if (TextUtils.isEmpty(topicContent)) {
            return "";
        }
        topicContent = ToDBC(topicContent);
        topicContent = topicContent.replaceAll(BLOCK_ELEM_REG, REPLACE_TAG);
        topicContent = topicContent.replaceAll(REPLACE_TAG_REG, REPLACE_TAG);
        topicContent = topicContent.replaceAll(REPLACE_TAG_LAST_REG, "$1");
        return topicContent;
    }

    /**
     * Wraps each "\n"-separated line in a paragraph: "a\nb" becomes "<p>a</p><p>b</p>". A null
     * argument throws NullPointerException from replaceAll.
     */
    public static String formateSubmitContent(String putContent) {
        return "<p>" + putContent.replaceAll("\n", "</p><p>") + "</p>";
    }

    public static void setTextViewClickable(TextView textView, TextViewLinkInterface tvInterface) {
        // The movement method makes the link spans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence textContent = textView.getText();
        // Only Spannable text is rewritten; other text is left as it is.
        if (textContent instanceof Spannable) {
            int end = textContent.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(textContent);

            for (URLSpan url : urls) {
                MyUrlSpan myURLSpan = new MyUrlSpan(url.getURL(), tvInterface);
                try {
                    style.removeSpan(url);
                    // Start and end are read from the original sp; the builder is a copy of the
                    // same text, so the offsets match. A span that throws is logged and skipped,
                    // and the rest are still replaced.
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setText(style);
        }
    }

    /**
     * Forwards a link's click and drawing to the interface; interFace must be non-null, or both
     * callbacks throw.
     */
    static class MyUrlSpan extends ClickableSpan {
        private String url;
        private TextViewLinkInterface interFace;

        public MyUrlSpan(String url, TextViewLinkInterface interFace) {
            this.url = url;
            this.interFace = interFace;
        }

        @Override
        public void onClick(View widget) {
            interFace.onClick(widget, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link colour and no-underline defaults are applied before the callback, so the
            // interface can override them.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
            interFace.updateDrawState(ds);
        }
    }

    public interface TextViewLinkInterface {
        void onClick(View widget, String url);

        void updateDrawState(TextPaint ds);
    }
}
