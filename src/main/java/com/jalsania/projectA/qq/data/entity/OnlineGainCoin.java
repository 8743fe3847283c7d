/*
 * Carries a single integer field, getCoin, and nothing else beyond Entity.
 */
package com.jalsania.projectA.qq.data.entity;

public class OnlineGainCoin extends Entity {

	private static final long serialVersionUID = 1548734117553198526L;
	
	public int getCoin;
}
