/*
 * A notice with title, description, id, type code and URL; toString prints all five fields.
 */
package com.jalsania.projectA.qq.data.entity;

public class NotificationMessage extends Entity {
	
	private static final long serialVersionUID = 1215911379565413369L;
	
	public String title;
	public String desc;
	public int id;
	public int type;
	public String url;
	
	@Override
	public String toString() {
		return "NotificationMessage [title=" + title + ", desc=" + desc
				+ ", id=" + id + ", type=" + type + ", url=" + url + "]";
	}
	
}
