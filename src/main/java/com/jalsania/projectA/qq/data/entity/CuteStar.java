/*
 * A topic id paired with an image and a name.
 */
package com.jalsania.projectA.qq.data.entity;

public class CuteStar extends Entity {

    public int topicId;
    public String img;
    public String name;
}
