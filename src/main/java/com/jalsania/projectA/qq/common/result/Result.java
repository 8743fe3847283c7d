/*
 * Carries an integer code with an optional value. A result counts as successful only when its code
 * equals ResultCode.SUCCESS, and buildSuccess wraps any value, null included, with that code.
 */
package com.jalsania.projectA.qq.common.result;

import java.io.Serializable;

public class Result<T> implements Serializable {

	private static final long serialVersionUID = -6262215256143117452L;

	private int code;
	private T value;

	public boolean isSuccess() {
		return code == ResultCode.SUCCESS;
	}

	public T getValue() {
		return value;
	}

	public int getCode() {
		return code;
	}

	public Result(int code, T value) {
		this.code = code;
		this.value = value;
	}

	public Result<T> setValue(T value) {
		this.value = value;
		return this;
	}
	
	public static Result<?> buildSuccess(Object value) {
		return new Result<Object>(ResultCode.SUCCESS, value);
	}
}
