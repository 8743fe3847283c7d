/*
 * Common base of these data classes; it inherits NetBean and adds Serializable with a fixed
 * version id.
 */
package com.jalsania.projectA.qq.data.entity;

import co.valmetro.anynet.NetBean;

import java.io.Serializable;

public class Entity extends NetBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public Entity() {  

    }  

}
