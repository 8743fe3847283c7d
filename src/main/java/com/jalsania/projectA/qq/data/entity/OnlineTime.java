/*
 * Daily online seconds come from "dailyOnlineSecond" and a status map from "onlineMinute2Taked";
 * getRealSeconds adds the time elapsed since the stored clock reading.
 */
package com.jalsania.projectA.qq.data.entity;

import android.os.SystemClock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

public class OnlineTime extends Entity implements Serializable {

	private static final long serialVersionUID = 8717176703251793037L;

	public long elapsedRealtime;

	@JSONField(name = "dailyOnlineSecond")
	public int seconds;

    @JSONField(name = "onlineMinute2Taked")
	public Map<String, Boolean> status;

	public int getRealSeconds() {
		// elapsedRealtime must be a SystemClock.elapsedRealtime() reading. For example, seconds
		// 600, a reading of 10000 ms and a current clock of 75500 ms give 65 + 600 = 665, with
		// fractions truncated.
		return (int) ((SystemClock.elapsedRealtime() - elapsedRealtime) / 1000 + seconds);
	}

}
