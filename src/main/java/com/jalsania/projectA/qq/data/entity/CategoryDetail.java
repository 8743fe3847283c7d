/*
 * Pairs a GroupDetail read from "ttqCategory" with the Topic list read from "topics".
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CategoryDetail extends Entity {

    @JSONField(name = "ttqCategory")
    public GroupDetail groupDetail;

    @JSONField(name = "topics")
    public List<Topic> list;

}
