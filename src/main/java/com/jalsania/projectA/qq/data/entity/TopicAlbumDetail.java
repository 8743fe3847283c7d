/*
 * Describes one album entry carrying several images plus shared text and ids. getAlbumItems
 * expands it into one item per image URL, copying title, content and the ids into each, so three
 * URLs give three items in URL order. The item class is an inner class, so every item also keeps a
 * reference to the detail that created it.
 */
package com.jalsania.projectA.qq.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑详情
 *
 */
public class TopicAlbumDetail extends Entity implements Serializable {
	
	private static final long serialVersionUID = 421490589712925595L;
	public String content;
	public String title;
	public List<String> img;
	public int commentId;
	public int topicId;
	public int userId;
	
	public List<TopicAlbumItem> getAlbumItems(){
		List<TopicAlbumItem> items = new ArrayList<TopicAlbumDetail.TopicAlbumItem>();
		for(String imgString : img){
			items.add(new TopicAlbumItem(content, title, imgString, userId, topicId, commentId));
		}
		
		return items;
	}
	
	/**
	 * Being non-static, this class can only be built through an enclosing TopicAlbumDetail
	 * instance.
	 */
	public class TopicAlbumItem{
		public String content;
		public String title;
		public String img;
		public int topicId;
		public int userId;
		public int commentId;
		/**
		 * userId comes before topicId in the parameter order, unlike the field order; callers must
		 * pass them in this order or the two ids are swapped.
		 */
		public TopicAlbumItem(String content, String title, String img, int userId, int topicId, int commentId) {
			this.content = content;
			this.title = title;
			this.userId = userId;
			this.img = img;
			this.topicId = topicId;
			this.commentId = commentId;
		}
		
	}
	

}
