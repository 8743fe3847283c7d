/*
 * Base for Cute and Song, holding id, flower count and a deprecated canFlower flag.
 */
package com.jalsania.projectA.qq.data.entity;

/**
 * 广场基类
 */
public class Square extends Entity {

    public int id;
    public int flowerCount;
    @Deprecated
    public boolean canFlower;
}
