/*
 * Specializes the floor reply bar for replies to the topic itself, changing only the providers it
 * offers and the floor id set at creation.
 */
package com.jalsania.projectA.qq.inputbar.imp;

import android.os.Bundle;

import com.jalsania.projectA.qq.inputbar.IContentProvider;
import com.jalsania.projectA.qq.inputbar.imp.provider.AtProvider;
import com.jalsania.projectA.qq.inputbar.imp.provider.ImageProvider;
import com.jalsania.projectA.qq.inputbar.imp.provider.SmileProvider;

import java.util.List;

/**
 * Fragment实现： Inputbar 的帖子回复的界面
 * 通过 {@link #setupContentProviders(List)} 装配了表情、图片、AT 选择
 */
public class TopicInputbarFragment extends FloorInputbarFragment {

	@Override
	public void setupContentProviders(List<IContentProvider> providers) {
		// Added in this order: smiley, image, then @.
		providers.add(new SmileProvider(this));
		providers.add(new ImageProvider(this));
		providers.add(new AtProvider(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 帖子回复使用楼层号 0
		setFloorId(0);
	}
	
	
}
