/*
 * One ad item; the JSON key "url" fills link, and topicId stays -1 when the key is absent.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Ad extends Entity {

    public int id;
    public String img;
    public String title;
    public int topicId = -1;

    @JSONField(name = "url")
    public String link = null;
}
