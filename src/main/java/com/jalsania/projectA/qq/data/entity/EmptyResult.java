package com.jalsania.projectA.qq.data.entity;

/**
 * 空实体
 */
public class EmptyResult extends Entity {

}
