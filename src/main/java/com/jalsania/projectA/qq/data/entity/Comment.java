/*
 * One reply inside a Floor's comments list, keyed by "commentId" in JSON, carrying its time, text,
 * deleted flag, the UserDetail author and the User it targets.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Comment extends Entity implements Serializable {

    @JSONField(name = "commentId")
    public int id;
    public String commentTime;
    public String content;
    public boolean isDeleted;
    public UserDetail author; // 发起评论的人
    public User targetUser; //评论回复的目标人

    /**
     * Prints every field; author and targetUser use their own toString, and a null prints as
     * "null".
     */
    @Override
    public String toString() {
        return "Comment [id=" + id + ", commentTime=" + commentTime
                + ", content=" + content + ", isDeleted=" + isDeleted
                + ", author=" + author + ", targetUser=" + targetUser + "]";
    }
}
