/*
 * One novel entry with a string topic id, descriptive text fields, two flags and its User.
 */
package com.jalsania.projectA.qq.data.entity;

public class NovelDetail extends Entity {

    public String topicId;
    public String img; //小说封面
    public String title;
    public String category;
    public String desc;
    public boolean end; //是否完结
    public boolean hasCollected; //是否收藏
    public User user; //用户信息实体
}
