package com.jalsania.projectA.qq.data.entity;

/**
 * 签到
 *
 */
public class SignIn extends Entity {
    /**
     * 签到预计经验
     */
    public int score;
    /**
     * 今日签到顺序
     */
    public int checkInOrder;
    /**
     * 连续签到天数
     */
    public int checkInTimes;

}
