/*
 * Shows the score for a finished shake round and offers it for sharing. The raw step count comes
 * in through the arguments and is turned into a randomised score in initResultValueView.
 * initShareView then uses that score and the link from the activity's intent to build share text
 * and an image. These go to a shared sharer fragment placed inside this layout. The sharer's
 * callbacks report the outcome with toasts.
 */
package com.jalsania.projectA.qq.gwactivity.shake;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.gwactivity.common.GwactivitySharerFragment;
import com.jalsania.projectA.qq.utils.share.CommonShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.share.coyp.CopySharer;
import com.jalsania.projectA.qq.utils.share.sms.SmsSharer;

import java.io.Serializable;
import java.util.Random;

public class ShakeResultFragment extends BaseFragment implements View.OnClickListener, Serializable {


    private static final long serialVersionUID = -1600140941768066025L;

    /**
     * Holds the raw count of shake steps, not the score shown.
     */
    private static final String KEY_VALUE = "times";

    /**
     * Starts as the raw count and is overwritten with the displayed score, which the share text
     * and image then read.
     */
    private int value = 0;

    private Random random = new Random();

    public static Bundle getBundle(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VALUE, value);
        return bundle;
    }

    /**
     * Pass the count from ShakeFragment here so it survives in the arguments when the fragment is
     * recreated.
     */
    public static ShakeResultFragment getFragment(int value) {
        ShakeResultFragment fragment = new ShakeResultFragment();
        Bundle bundle = getBundle(value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gwactivity_shake_result, container, false);
        // Must run before initShareView, which reads the score this step computes.
        initResultValueView(view);
        initShareView(view, container);
        return view;
    }

    private void initShareView(View view, ViewGroup container) {

        final String link = getActivity().getIntent().getStringExtra(ShakeActivity.KEY_URL);
        String contentFormat = Core.getInstance().getResources().getString(R.string.gwactivity_shake_share_content_format);
        // With a score of 1234, every {VALUE} in the format becomes "1234" and every {LINK}
        // becomes the link from KEY_URL.
        String shareContent = contentFormat.replace("{VALUE}", String.valueOf(value)).replace("{LINK}", link);
        Bitmap shareBitmap = getShareBitmap(value, container);
        // The anonymous subclass holds a reference to this fragment, so serializing it also
        // serializes this fragment.
        Fragment fragment = GwactivitySharerFragment.getFragment(new CommonShareable(shareContent, shareBitmap) {
            private static final long serialVersionUID = -2994846813111101681L;

            @Override
            public void onShareFailure(Sharer sharer, ShareResult result) {
                Toast.makeText(Core.getInstance(), "分享失败!", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onShareSuccess(Sharer sharer) {
                // Copy and SMS sharers get no success toast.
                if (!(sharer instanceof CopySharer) && !(sharer instanceof SmsSharer))
                    Toast.makeText(Core.getInstance(), "已成功分享!", Toast.LENGTH_LONG).show();
            }
        }.setLink(link));
        Log.e("","url: "+getActivity().getIntent().getStringExtra(ShakeActivity.KEY_URL));
        // Uses the activity's fragment manager with container id
        // gwactivity_shake_result_share_fragment, placed in this fragment's own layout.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.gwactivity_shake_result_share_fragment, fragment, "GwactivitySharerFragment").commit();
    }

    private void initResultValueView(View view) {
        TextView valuetext = (TextView) view.findViewById(R.id.gwactivity_shake_result_value_view);
        value = getArguments().getInt(KEY_VALUE);
        // Thirty or more steps give a random score from 2500 to 2999. Fewer give count × 100 plus
        // 0 to 99, so 12 steps give 1200 to 1299.
        if (value >= 30) {
            value = random.nextInt(500) + 2500;
        } else {
            value = value * 100 + random.nextInt(100);
        }
        valuetext.setText(String.valueOf(value));
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    /**
     * Builds the share image off screen by inflating a separate layout, setting its text to the
     * level, and drawing it to a bitmap; negative levels are shown as 0.
     */
    public Bitmap getShareBitmap(int level, ViewGroup container) {
        View layout = LayoutInflater.from(Core.getInstance()).inflate(R.layout.image_gwactivity_shake_share, container, false);
        if (level < 0) {
            level = 0;
        }
        TextView valueText = (TextView) layout.findViewById(R.id.gwactivity_shake_share_value_view);
        valueText.setText(String.valueOf(level));

        layout.setDrawingCacheEnabled(true);
        // An unspecified spec with size zero lets the layout take its own natural size in both
        // directions, which the layout call then places at the origin.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(measureSpec, measureSpec);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.buildDrawingCache();
        return layout.getDrawingCache();
    }
}
