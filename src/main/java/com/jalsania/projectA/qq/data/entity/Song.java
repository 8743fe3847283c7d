/*
 * A Square item with an image, a string topic id, title, publish time, User and a video link read
 * from "viedoLink".
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Song extends Square {

    public String img;
    public String topicId;
    public String title;
    @JSONField(name = "viedoLink")
    public String videoLink;
    public String publishTime;
    public User user;
}
