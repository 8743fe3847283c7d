/*
 * One page of Floor entries from "commentList", with its Pager, the Topic, an isSuperManager flag
 * and a role code.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Floors extends Entity {


    public Pager pager;

    @JSONField(name = "commentList")
    public List<Floor> list;

    public Topic topic;
    public boolean isSuperManager;
    public int role;

}
