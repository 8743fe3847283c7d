/*
 * Shared string keys for Core's data bus, so the screen that stores a value and the screen that
 * reads it use the same key.
 */
package com.jalsania.projectA.qq.core;

public class CoreBusKeys
{
	
	public static final String TOPIC_ALBUM_ITEM_LIST = "topicAlbumItemList";
	
	public static final String TOPIC_ALBUM_DATAS = "topicAlbumDatas";
	
	public static final String USER_CENTER_PUBLISH_CUTE = "userCenterPublishCute";
	
	public static final String CUTE_LIST = "cuteList";
	
}
