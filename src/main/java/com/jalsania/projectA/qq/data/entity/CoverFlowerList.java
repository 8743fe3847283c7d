/*
 * Holds a count plus a list of UserDetail entries; count is a field of its own, not the list size.
 */
package com.jalsania.projectA.qq.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 封面 爱心列表
 */
public class CoverFlowerList extends Entity implements Serializable {

    private static final long serialVersionUID = -4136602145073243140L;

    public int count;
    public List<UserDetail> list;
}
