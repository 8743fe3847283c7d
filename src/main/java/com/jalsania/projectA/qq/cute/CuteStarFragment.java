/*
 * Home screen card that shows up to three featured stars fetched from the network, each linking to
 * its topic, plus an entry that switches the home activity to the cute section. onCreate builds
 * three empty holders, onCreateView binds their views, and onViewCreated calls refresh, which
 * blanks every slot and then fetches the stars. A star link gets its click listener only once data
 * for that slot arrives, and a failed fetch leaves the blank slots in place.
 */
package com.jalsania.projectA.qq.cute;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.CuteStar;
import com.jalsania.projectA.qq.data.entity.CuteStars;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CuteStarFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be HomeActivity because intoCute switches its selected section; any other
        // host throws an IllegalAccessError at attach time.
        if (activity instanceof HomeActivity) {
            this.activity = (HomeActivity) activity;
        } else {
            throw new IllegalAccessError("the host activity should be an instance of HomeActivity");
        }

    }

    private HomeActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holders exist before onCreateView fills in their views, and refresh does nothing
        // while stars is still null.
        stars = new Star[3];
        stars[0] = new Star();
        stars[1] = new Star();
        stars[2] = new Star();
    }

    /**
     * One star slot: its views plus the data bound to it, which intoTopic reads on click.
     */
    static class Star {
        public CuteStar topic;
        public View link;
        public ImageView image;
        public TextView name;
    }

    private Star[] stars;
    private View intoCuteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cute_star, container, false);
        intoCuteButton = view.findViewById(R.id.cute_star_4);
        intoCuteButton.setOnClickListener(this);
        // 三个圈圈明星
        stars[0].link = view.findViewById(R.id.cute_star_1);
        stars[0].image = (ImageView) view.findViewById(R.id.cute_star_1_image);
        stars[0].name = (TextView) view.findViewById(R.id.cute_star_1_name);
        stars[1].link = view.findViewById(R.id.cute_star_2);
        stars[1].image = (ImageView) view.findViewById(R.id.cute_star_2_image);
        stars[1].name = (TextView) view.findViewById(R.id.cute_star_2_name);
        stars[2].link = view.findViewById(R.id.cute_star_3);
        stars[2].image = (ImageView) view.findViewById(R.id.cute_star_3_image);
        stars[2].name = (TextView) view.findViewById(R.id.cute_star_3_name);
        // Tapping anywhere on the card outside the star links also goes to the cute section.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intoCute();

            }
        });
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    public void intoCute() {
        this.activity.setSelected(CuteFragment.class);
    }

    private void setupData() {
        NetService.getCuteStars(new NetHandler<CuteStars>() {

            @Override
            public void onSuccess(NetResult result, CuteStars _result, Object obj) {
                // At most three results are shown: five stars fill the slots from the first three,
                // while two leave the third slot blank.
                if (null != _result && null != _result.list) {
                    int length = _result.list.size();
                    if (length > 3)
                        length = 3;

                    for (int i = 0; i < length; i++) {

                        CuteStar cuteStar = _result.list.get(i);

                        stars[i].topic = cuteStar;
                        // The listener is attached only here, so a slot without data has no click
                        // listener.
                        stars[i].link.setOnClickListener(CuteStarFragment.this);
                        stars[i].name.setText(Html.fromHtml(cuteStar.name));
                        ImageLoader.getInstance().displayImage(ImageUtil.getTinyImageUrl(cuteStar.img), stars[i].image);
                    }
                }

            }

            @Override
            public void onFailure(NetResult result, Object obj) {
            }
        });

    }

    public void refresh() {
        if (null != stars) {
            try {
                Star star;
                for (Star tmp : stars) {
                    star = tmp;
                    // Each slot is reset to an empty name, a gray placeholder, no topic and no
                    // click listener before new data is requested.
                    star.name.setText("");
                    star.image.setImageResource(R.color.gray_bg);
                    star.topic = null;
                    star.link.setOnClickListener(null);
                }
            } catch (Exception e) {
                // A failure while clearing is logged, and the fetch still runs.
                Log.e("cuteStar", "", e);
            }
            setupData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cute_star_1:
            intoTopic(0);
            break;
        case R.id.cute_star_2:
            intoTopic(1);
            break;
        case R.id.cute_star_3:
            intoTopic(2);
            break;
        case R.id.cute_star_4:
            intoCute();
            break;
        default:
            break;
        }

    }

    private void intoTopic(int idx) {
        CuteStar cuteStar = stars[idx].topic;
        // A slot with no data bound does nothing on click.
        if (cuteStar != null)
            TopicActivity.open(getActivity(), cuteStar.topicId);
    }
}
