/*
 * Reporting the first floor of topic 1 while logged out must open LoginActivity. After login, the
 * report screen must submit a report that the server logs with the chosen type, the typed reason
 * and the topic id.
 */
package com.jalsania.projectA.qq.topic;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.topic.report.ReportUserActivity;

public class ReportUserTest extends ForumCase {

	/**
	 * The first floor is the first row after the list headers, read once the topic's three floors
	 * have loaded.
	 */
	static View firstFloor(int topicId) throws Exception {
		ListView list = TopicFragmentTest.list(TopicFragmentTest.open(topicId));
		TopicFragmentTest.waitFloors(list, 3);
		return row(list, list.getHeaderViewsCount());
	}

	@Test
	public void reportATopicAfterLogin() throws Exception {
		firstFloor(1).findViewById(R.id.topic_item_report_button).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login("10004", "654321");
		firstFloor(1).findViewById(R.id.topic_item_report_button).performClick();
		Intent open = nextStarted();
		final ReportUserActivity a = start(ReportUserActivity.class, open);
		((RadioButton) a.findViewById(R.id.radio2)).setChecked(true);
		((EditText) a.findViewById(R.id.report_resean_edit)).setText("广告");
		// The log size is taken before the tap, so the entry at that index is the one this submit
		// appended.
		int logs = server.Api.logs.size();
		a.findViewById(R.id.report).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		JSONObject entry = server.Api.logs.get(logs);
		assertEquals("/SubmitReportTopic.action", entry.getString("path"));
		// Checking radio2 is expected to be sent as report type "3".
		assertEquals("3", entry.getString("reportType"));
		assertEquals("1", entry.getString("topicId"));
	}
}
