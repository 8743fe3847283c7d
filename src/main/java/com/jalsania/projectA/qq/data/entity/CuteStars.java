/*
 * List of CuteStar entries, read from the JSON key "datas".
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CuteStars extends Entity {

    @JSONField(name = "datas")
    public List<CuteStar> list;

}
