/*
 * Holds one page of topics, read from the JSON key topics, together with its pager.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Topics extends Entity {
    @JSONField(name = "topics")
    public List<Topic> list;
    public Pager pager;
}
