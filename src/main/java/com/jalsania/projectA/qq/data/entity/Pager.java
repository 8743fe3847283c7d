/*
 * Paging numbers: limit, offset, current page index, total items and total pages.
 */
package com.jalsania.projectA.qq.data.entity;

public class Pager extends Entity {

    public int limit;
    public int offset;
    public int thisPagerIndex;
    public int totalCount;
    public int totalPager;


}
