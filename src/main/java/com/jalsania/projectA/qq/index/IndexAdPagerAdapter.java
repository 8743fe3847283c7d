/*
 * Supplies banner pages to the ad ViewPager. Each page is inflated from one Ad with its title and
 * image. Tapping a page opens the ad's topic screen, or, when there is no topic, its link in the
 * web viewer. With more than one ad the adapter reports Integer.MAX_VALUE pages and wraps
 * positions modulo the list size, so the carousel appears endless.
 */
package com.jalsania.projectA.qq.index;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Ad;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexAdPagerAdapter extends PagerAdapter {
	private List<Ad> ads = null;
	private LayoutInflater inflater;
	Context context =null;
	
	public IndexAdPagerAdapter(Context context, LayoutInflater inflater, List<Ad> ads) {
		this.ads = ads;
		this.context =context;
		this.inflater = inflater;
	}

	private View createView(LayoutInflater inflater, final Ad ad) {
		// Inflated without a parent; instantiateItem adds it to the container afterwards.
		View view = inflater.inflate(R.layout.item_viewpager_index_ad, null, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview_index_item_ad);
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(ad.title);
		ImageLoader.getInstance().displayImage(ad.img, imageView);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a click event before navigating.
				StatService.onEvent(context, "clickAD", "点击广告");
				// A topicId of -1 marks an ad with no topic, which falls through to opening its
				// link.
				if(ad.topicId != -1){
					//如果是专题
					TopicActivity.open(IndexAdPagerAdapter.this.context, ad.topicId);
				}else{
					//否则是网页
					WebViewerActivity.open(IndexAdPagerAdapter.this.context, ad.link, ad.title, true);
				}
			}
		});
		return view;
	}

	@Override
	public int getCount() {
		// 0 for no list, the real count for zero or one ad, otherwise Integer.MAX_VALUE pages.
		return ads == null ? 0 : ads.size() <= 1 ? ads.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page object is the view itself, since instantiateItem returns the view it adds.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Wraps the page number onto the list: with 3 ads, position 7 shows ad 1.
		View view = createView(inflater, ads.get(position % ads.size()));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
