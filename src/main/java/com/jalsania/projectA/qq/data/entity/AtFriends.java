/*
 * Holds two User lists: follows, read from the "latestFollowings" key, and latestAtUsers.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AtFriends extends Entity {

    @JSONField(name = "latestFollowings")
    public List<User> follows;

    public List<User> latestAtUsers;

}
