/*
 * Unchecked exception whose fixed message says an update is already running and must not be
 * restarted.
 */
package com.jalsania.projectA.qq.main.individualcenter.update;

/**
 * 表明圈圈更新过程中试图重新启动更新操作
 * 
 */
public class QQUpdatingException extends RuntimeException {

	private static final long serialVersionUID = -4674627837684548282L;
	
	@Override
	public String getMessage() {
		return "圈圈已经开始进行更新操作，请勿重新再次启动更新。";
	}

}
