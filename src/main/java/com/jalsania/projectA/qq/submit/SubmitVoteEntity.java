/*
 * Vote settings passed to and from SubmitVoteActivity: deadline type, computed deadline string,
 * maximum selections and option texts. A new entity defaults to a one-month deadline.
 */
package com.jalsania.projectA.qq.submit;

import com.jalsania.projectA.qq.data.entity.Entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SubmitVoteEntity extends Entity {

	public int dealineType;
	public String deadline;
	public int maxSelectNum;
	public List<String> voteItemList = new ArrayList<>();

	public SubmitVoteEntity() {
		setDateType(MONTH);
	}

	public void setMaxSelect(int max) {
		maxSelectNum = max;
	}

	public void addItem(String item) {
		voteItemList.add(item);
	}

	public void removeLast() {
		// The list must be non-empty; otherwise remove(-1) throws IndexOutOfBoundsException.
		voteItemList.remove(voteItemList.size() - 1);
	}

	public static final int WEEK = 7;
	public static final int MONTH = 30;
	public static final int HALF_YEAR = 182;
	public static final int YEAR = 365;

	public void setDateType(int type) {
		dealineType = type;
		Calendar c = Calendar.getInstance();
		// The constants select calendar steps rather than day counts, so MONTH adds one calendar
		// month, not 30 days. Any other value counts as days, so 3 means three days from now.
		switch (dealineType) {
			case WEEK:
				c.add(Calendar.DAY_OF_YEAR, 7);
				break;
			case MONTH:
				c.add(Calendar.MONTH, 1);
				break;
			case HALF_YEAR:
				c.add(Calendar.MONTH, 6);
				break;
			case YEAR:
				c.add(Calendar.YEAR, 1);
				break;
			default:
				c.add(Calendar.DAY_OF_YEAR, type);
				break;
		}
		// Calendar months are 0-based, hence the +1. Month and day are not zero-padded.
		deadline = new StringBuilder().append(c.get(Calendar.YEAR)).append("-").append(c.get(Calendar.MONTH) + 1).append("-").append(c.get(Calendar.DAY_OF_MONTH)).toString();
	}
}
