/*
 * One page of NovelDetail items from "recomments", together with its Pager.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Novel extends Entity {

    @JSONField(name = "recomments")
    public List<NovelDetail> list;

    public Pager pager;

}
