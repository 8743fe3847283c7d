/*
 * List of Gwactivity entries, read from the JSON key "recomments".
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 活动列表
 */
public class Gwactivities extends Entity {
    private static final long serialVersionUID = -8156526968130149334L;

    @JSONField(name = "recomments")
    public List<Gwactivity> activityList;
}
