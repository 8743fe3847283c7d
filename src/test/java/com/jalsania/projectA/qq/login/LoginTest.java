/*
 * Checks logging in through LoginActivity against the backend in server.Api. With the right
 * password the screen must finish and Core must hold 10002 as the current user and as the latest
 * login. The login request's query string must not carry md5Password. The BT_SESSION cookie must
 * also be accepted by the backend on a separate connection. With a wrong password the tip dialog
 * must show the login_again text, no user is set and the screen stays open.
 */
package com.jalsania.projectA.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.network.NetService;

public class LoginTest extends AppTestCase {

	static LoginActivity open() throws Exception {
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
		idle(10);
		return login;
	}

	/**
	 * Sets the text directly rather than typing it key by key; the cast fails if the id names a
	 * view that is not an EditText.
	 */
	static void type(LoginActivity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/** The text of the app's tip dialog, once one shows. */
	public static String dialogText() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a showing dialog that contains the tip line counts, so an earlier dialog of
				// another kind does not end the wait.
				return d != null && d.isShowing() && d.findViewById(R.id.dialog_topic_tip_line01) != null;
			}
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_topic_tip_line01)).getText().toString();
	}

	@Test
	public void accountAndPasswordLogInAndSetTheSession() throws Exception {
		final LoginActivity login = open();
		type(login, R.id.edittext_username, "10002");
		type(login, R.id.edittext_password, "123456");
		click(login, R.id.textview_button_login);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals("10002", Core.getInstance().getUser_2().duoduoId);
		assertEquals("10002", Core.getInstance().individualCenter.getLatestLoginDuoduoId());
		// the password hash goes in the request body, not in the address
		synchronized (server.Api.class) {
			for (com.alibaba.fastjson.JSONObject sent : server.Api.logs) {
				if ("/login.json".equals(sent.get("path"))) {
					// Api.log stores the raw query under "query"; a request without one gives
					// "null" from String.valueOf and passes.
					assertFalse(String.valueOf(sent.get("query")).contains("md5Password"));
				}
			}
		}

		String session = null;
		// If no BT_SESSION cookie is stored, session stays null and the header sent is
		// "BT_SESSION=null".
		for (Cookie c : NetService.getCookieStore().getCookies()) {
			if ("BT_SESSION".equals(c.getName())) {
				session = c.getValue();
			}
		}
		// In Api.route, queryUser.json without a userId answers for the session's own user, so the
		// duoduoId in the body shows the cookie maps to 10002.
		URLConnection me = new URL("http://app.portal.example/queryUser.json").openConnection();
		me.setRequestProperty("Cookie", "BT_SESSION=" + session);
		InputStream in = me.getInputStream();
		// The "\\A" delimiter makes the Scanner return the whole stream as one token.
		String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(answer, answer.contains("\"duoduoId\":\"10002\""));
	}

	@Test
	public void wrongPasswordShowsFailureAndKeepsThePage() throws Exception {
		LoginActivity login = open();
		type(login, R.id.edittext_username, "10002");
		type(login, R.id.edittext_password, "1234567");
		click(login, R.id.textview_button_login);
		assertEquals(login.getString(R.string.login_again), dialogText());
		assertNull(Core.getInstance().getUser_2());
		assertFalse(login.isFinishing());
	}
}
