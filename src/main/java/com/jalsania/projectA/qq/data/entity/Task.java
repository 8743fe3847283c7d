/*
 * One task with a title, coin reward, description, URL, and integer type and state codes;
 * STATE_FINISH and TYPE_SHARE each name one value of those codes.
 */
package com.jalsania.projectA.qq.data.entity;

public class Task extends Entity {

    /**
     * 已领取奖励
     */
    public static final int STATE_FINISH = 1;
    /**
     * 需跳转网页操作
     */
    public static final int TYPE_SHARE = 2;

    /**
     * 任务标题
     */
    public String title;
    /**
     * 奖励金币
     */
    public int coin;
    /**
     * 任务描述
     */
    public String desc;
    /**
     * 任务类型
     */
    public int type;
    /**
     * 任务状态
     * {@link Task#STATE_FINISH}<br>
     */
    public int state;
    /**
     * 跳转网址
     */
    public String url;
}
