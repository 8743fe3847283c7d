/*
 * Feeds raw JSON replies to WeiboOpenAPISharer's OpenAPIListener and records which callback each
 * one triggers.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.utils.share.CommonShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;

public class WeiboOpenAPISharerTest extends AppTestCase {

	@Test
	public void onlyANewStatusCountsAsSuccess() {
		final StringBuilder heard = new StringBuilder();
		CommonShareable shareable = new CommonShareable("c") {
			@Override
			public void onShareSuccess(Sharer sharer) {
				heard.append("ok;");
			}

			@Override
			public void onShareFailure(Sharer sharer, ShareResult result) {
				heard.append(result.code).append(';');
			}
		};
		WeiboOpenAPISharer sharer = new WeiboOpenAPISharer(start(Activity.class, new Intent()));
		// A status list and an error body both report code -5; only the body with created_at
		// counts as success, so heard ends as "-5;-5;ok;".
		sharer.new OpenAPIListener(shareable).onComplete("{\"statuses\":[{\"id\":1}],\"total_number\":1}");
		sharer.new OpenAPIListener(shareable).onComplete("{\"error\":\"expired_token\"}");
		sharer.new OpenAPIListener(shareable).onComplete("{\"created_at\":\"Tue Dec 15 14:00:00 +0800 2026\"}");
		assertEquals("-5;-5;ok;", heard.toString());
	}
}
