/*
 * List of Ad items, read from the JSON key "recomments".
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Ads extends Entity {

    @JSONField(name = "recomments")
    public List<Ad> list;

}
