/*
 * Full-screen pager over album images. open stores the album data object in the Core bus and
 * starts this screen with only the start position in the intent. onCreate takes the object back
 * out of the bus, hides the action bar, and builds a pager adapter over it, jumping to that
 * position.
 */
package com.jalsania.projectA.qq.topic.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.core.CoreBusKeys;

/**
 * 相册大图浏览。TopicAlbumDatas 不能放进 Intent，经 Core 的 BUS 传入，与相册页共用同一份数据。
 */
public class TopicAlbumLargerViewActivity extends BaseActivity {

    public static final String POSITION = "position";

    public static void open(Activity activity, TopicAlbumDatas topicAlbumDatas, int position) {
        // Must be stored before startActivity, since onCreate reads it back under the same key.
        Core.getInstance().putBus(CoreBusKeys.TOPIC_ALBUM_DATAS, topicAlbumDatas);
        Intent intent = new Intent(activity, TopicAlbumLargerViewActivity.class);
        intent.putExtra(POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TopicAlbumDatas topicAlbumDatas = (TopicAlbumDatas) Core.getInstance().getBus(CoreBusKeys.TOPIC_ALBUM_DATAS);
        Core.getInstance().putBus(CoreBusKeys.TOPIC_ALBUM_DATAS, topicAlbumDatas);// 取出后再放回BUS中
        getSupportActionBar().hide();
        setContentView(R.layout.activity_topic_album_larger_view);
        ViewPager viewPager = (ViewPager) findViewById(R.id.topic_album_larger_view_pager);
        viewPager.setAdapter(new TopicAlbumLargerViewAdapter(this, topicAlbumDatas));
        // With no position extra the pager opens at the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }
}
