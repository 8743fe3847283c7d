/*
 * Holds a page of the user's collected topics from key myCollectTopics; limit stays 10 when the
 * JSON omits it.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 用户收藏
 */
public class UCUserCollects extends Entity {
	public int totalCount;
	public int offset;
	public int limit = 10;
	
	@JSONField(name = "myCollectTopics")
	public List<UCUserCollect> list;
}
