/*
 * Pairs an OnlineTime snapshot with a GroupMessages batch in one object.
 */
package com.jalsania.projectA.qq.data.entity;

import java.io.Serializable;

public class HeartBeatInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -2635943332286771827L;

	public OnlineTime online;

	public GroupMessages msg;

}
