/*
 * A block whose id and name come from the keys "blockId" and "blockName".
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Block extends Entity {

    @JSONField(name = "blockId")
    public int id;

    @JSONField(name = "blockName")
    public String name;

}
