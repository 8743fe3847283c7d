/*
 * One page of Cute items from "recomments", together with its Pager.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CuteUser extends Entity {

    @JSONField(name = "recomments")
    public List<Cute> list;

    public Pager pager;

}
