/*
 * One page of Song items from "recomments", together with its Pager.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KSong extends Entity {

    @JSONField(name = "recomments")
    public List<Song> list;

    public Pager pager;

}
