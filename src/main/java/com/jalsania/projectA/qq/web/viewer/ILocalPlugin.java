/*
 * A native action looked up by getName, receiving the fields that follow the name.
 */
package com.jalsania.projectA.qq.web.viewer;

import java.util.List;

public interface ILocalPlugin {
	public String getName();
	public boolean handle(List<String> args);
}
