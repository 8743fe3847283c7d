/*
 * Groups a Floor read from the "comment" key with a Topic and a Pager; each stays null until
 * filled.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentData extends Entity {

    @JSONField(name = "comment")
    public Floor floor = null;

    public Topic topic = null;

    public Pager pager = null;
}
