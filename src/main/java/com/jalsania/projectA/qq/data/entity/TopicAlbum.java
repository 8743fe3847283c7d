/*
 * Collects a page of album details and flattens them into one list of per-image items for display.
 * Details are taken in order and each expands through its own getAlbumItems.
 */
package com.jalsania.projectA.qq.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子专辑
 *
 */
public class TopicAlbum extends Entity implements Serializable {
	private static final long serialVersionUID = -6941006234220622392L;
	public List<TopicAlbumDetail> list;
	public Pager pager;
	
	public List<TopicAlbumDetail.TopicAlbumItem> getAlbumItems(){
		List<TopicAlbumDetail.TopicAlbumItem> items = new ArrayList<TopicAlbumDetail.TopicAlbumItem>();
		// A null or empty list gives an empty, modifiable list rather than null.
		if(list == null || list.size() == 0){
			return items;
		}
		for(TopicAlbumDetail item : list){
			items.addAll(item.getAlbumItems());
		}
		
		return items;
	}
}
