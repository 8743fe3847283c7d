/*
 * Single-method callback for a click on a topic item.
 */
package com.jalsania.projectA.qq.topic;

/**
 * 话题item点击事件
 */
public interface OnClickTopicItem {

    public void onClickTopicItem();
}
