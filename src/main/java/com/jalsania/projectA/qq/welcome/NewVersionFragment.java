/*
 * Builds a swipeable feature guide: one full-screen page per entry in list, with an enter button
 * added only to the last page. onCreate creates the page views once and wraps them in
 * ViewPagerAdapter, onCreateView inflates the layout and hands that adapter to the ViewPager, and
 * onActivityCreated binds the circle indicator to the pager, so the steps depend on that lifecycle
 * order. The indicator is hidden while the last page is selected. The enter button reads the
 * boolean extra put on the host intent by NewVersionActivity.open to decide whether to start
 * HomeActivity before finishing.
 */
package com.jalsania.projectA.qq.welcome;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewVersionFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private Context context;
    
    private LayoutInflater inflater;
    
    private ViewPager viewPager;       //声明ViewPager控件，定义成员全局方便使用
    private CirclePageIndicator indicator;
    
    private List<VersionResource> list;    //存放图片资源的集合
    private List<View> viewList;    //  存放View视图的集合
    
    private View rootView;
    
    private ViewPagerAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        
        // The null checks keep the resources and page views from being rebuilt if onCreate runs
        // again on the same instance.
        if(null == list){
            list = new ArrayList<NewVersionFragment.VersionResource>();
            // Each colour string has alpha 00, so the page background is transparent and only the
            // image shows.
            list.add(new VersionResource(R.drawable.version_feature_1, "#00ffffff"));
            list.add(new VersionResource(R.drawable.version_feature_2, "#00ffffff"));
            list.add(new VersionResource(R.drawable.version_feature_3, "#00ffffff"));
            list.add(new VersionResource(R.drawable.version_feature_4, "#00ffffff"));
        }
        
        int max = list.size();
        
        if(null == viewList){
            viewList = new ArrayList<View>();
            
            // Read once here and captured by the click listener below, so the intent is not
            // consulted again on click.
            boolean enterMainActivity = getActivity().getIntent().getBooleanExtra(NewVersionActivity.EnterMainActivity, false);
            
            for(int i = 0; i < max; i++){
                VersionResource item = list.get(i);  //依次读取图片资源
                RelativeLayout convertView = new RelativeLayout(context);
                
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);
                convertView.setBackgroundColor(Color.parseColor(item.color));
                
                ImageView picView = new ImageView(context);
                picView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                picView.setImageResource(item.image);
                convertView.addView(picView);
                
                // True only for the last index; with four resources that is i = 3.
                if(i >= max - 1){
                    // Inflated with convertView as parent but not attached, so the button gets
                    // RelativeLayout parameters and is then added explicitly.
                    LinearLayout enterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.new_version_button, convertView, false);
                    TextView enterBtns = (TextView) enterView.findViewById(R.id.enter_qq);
                    enterBtns.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            // In both cases the host activity finishes, so the guide is closed
                            // whether or not home is opened.
                            if(enterMainActivity){//进入主activity
                                startActivity(HomeActivity.getIntent(getActivity()));
                            }
                            getActivity().finish();
                        }
                    });
                    convertView.addView(enterView);
                }
                viewList.add(convertView);
            }
        }
        // The adapter receives the prebuilt list itself, so the pager shows exactly these views
        // and never creates new ones.
        adapter = new ViewPagerAdapter(getActivity(), viewList);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        this.inflater = inflater;
        
        rootView = inflater.inflate(R.layout.new_version_fragment, container, false);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        // Set here because the ViewPager exists only after the layout is inflated, while the
        // adapter was prepared in onCreate.
        viewPager.setAdapter(adapter);  //设置填充ViewPager页面的适配器
        
        return rootView;
    }

    @Override
    public void onPageSelected(int alpha) {
        // The parameter is the selected page index; with four pages, index 3 hides the indicator
        // and any earlier index shows it.
        if(alpha >= viewList.size() - 1 ){
            indicator.setVisibility(View.GONE);
        }
        else{
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Needs viewPager and indicator from onCreateView. The fragment is registered through the
        // indicator rather than on the pager, so onPageSelected can toggle the indicator.
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }
    
    /**
     * Pairs a drawable resource id with a colour string that is later passed to Color.parseColor.
     */
    public class VersionResource{
        public int image;
        public String color;
        public VersionResource(int image, String color) {
            super();
            this.image = image;
            this.color = color;
        }
        
    }
    
    public static class ViewPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        List<View> list;

        public ViewPagerAdapter(Context context, List<View> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

        public int getCount() {
            // A null list yields zero pages instead of failing.
            return null == list ? 0 : list.size();
        }

        // Destroy the item from the ViewPager
        public void destroyItem(ViewGroup vp, int position, Object view) {
            // Only detaches the view from the pager; it stays in list and is added again when the
            // page comes back.
            vp.removeView(list.get(position));
        }

        // Instantiate the View which should be displayed at position
        public Object instantiateItem(ViewGroup container, int position) {
            // The view at position is both added to the container and returned, so the pager's key
            // for the page is the page view.
            container.addView(list.get(position));
            return list.get(position);
        }

    }

}
