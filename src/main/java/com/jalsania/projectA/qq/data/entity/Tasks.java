/*
 * Counts the tasks in the parsed list whose state is anything other than 1; a null list yields
 * zero.
 */
package com.jalsania.projectA.qq.data.entity;

import java.util.List;

public class Tasks extends Entity {
	public List<Task> list;

	public int getUnFinishedCount() {
		int unfinishCount = 0;
		if (list != null) {
			for (Task t : list) {
				if (t.state != 1)
					unfinishCount++;
			}
			return unfinishCount;

		} else {
			return unfinishCount;
		}
	}
}
