/*
 * A Square item with an image and its pixel size, score, category, publish time and owning User.
 */
package com.jalsania.projectA.qq.data.entity;

public class Cute extends Square {

    public int categoryId;
    public int userFlowerCount;
    public String img;
    public String topicId;
    public String publishTime;
    public int imgWidth;
    public int imgHeight;
    public float score;
    public User user;

}
