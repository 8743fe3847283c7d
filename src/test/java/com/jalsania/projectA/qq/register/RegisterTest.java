/*
 * Drives registration from the welcome screen through `LoginActivity`, reading the fake server's
 * `lastCaptcha` to fill the form and its `users` map to check what was stored. Every test first
 * calls `openRegister`, which waits for the captcha image to load. `fill` then overwrites all
 * three inputs before each register click.
 */
package com.jalsania.projectA.qq.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.login.LoginTest;
import com.jalsania.projectA.qq.welcome.NewVersionActivity;
import com.jalsania.projectA.qq.welcome.WelcomeActivity;
import com.jalsania.projectA.qq.welcome.WelcomeTest;

public class RegisterTest extends AppTestCase {

	/** From the launcher's login button to the register page. */
	static LoginActivity openRegister() throws Exception {
		NewVersionActivity.isFirstEnter();
		click(WelcomeTest.launch(), R.id.imageview_welcome_login);
		LoginActivity login = start(LoginActivity.class, nextStarted());
		idle(10);
		click(login, R.id.textview_button_go_to_register);
		idle(10);
		// The tests later read `server.Api.lastCaptcha`, so the captcha request must have
		// completed before this returns.
		final ImageView captcha = (ImageView) login.findViewById(R.id.imageview_verifycode);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return captcha.getDrawable() != null;
			}
		});
		return login;
	}

	static void fill(LoginActivity login, String password, String again, String code) {
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		((EditText) login.findViewById(R.id.edittext_password_again)).setText(again);
		((EditText) login.findViewById(R.id.edittext_verifycode)).setText(code);
	}

	@Test
	public void registerShowsTheNewAccountAndEntersHome() throws Exception {
		final LoginActivity login = openRegister();
		// Holds the static welcome instance while it is still alive. A successful registration
		// must finish it and clear the static.
		WelcomeActivity welcome = WelcomeActivity.welcomeActivity;
		assertFalse(welcome.isFinishing());
		fill(login, "qq_reg7", "qq_reg7", server.Api.lastCaptcha);
		click(login, R.id.textview_button_register);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.findViewById(R.id.textview_register_result_duoduoId) != null;
			}
		});
		idle(10);
		String shown = ((TextView) login.findViewById(R.id.textview_register_result_duoduoId)).getText().toString();
		// Keeps only the digits of the result label. For example, a label "ID: 12345" gives
		// "12345", which is then matched against each stored user's `duoduoId`.
		String duoduoId = shown.replaceAll("\\D", "");
		assertTrue(((TextView) login.findViewById(R.id.textview_register_result_password)).getText().toString().endsWith("qq_reg7"));
		JSONObject account = null;
		// If no stored user matches, `account` stays null and the next assertion throws.
		for (JSONObject u : server.Api.users.values()) {
			if (duoduoId.equals(u.getString("duoduoId"))) {
				account = u;
			}
		}
		// The server must store the MD5 of the plain password, never the password itself.
		assertEquals(com.jalsania.projectA.qq.utils.MD5Utils.MD5Encode("qq_reg7"), account.getString("_pw"));

		assertTrue(welcome.isFinishing());
		assertNull(WelcomeActivity.welcomeActivity);

		// The entry button makes the new account the current user, opens `HomeActivity` and
		// finishes the login screen.
		click(login, R.id.textview_button_register_result_entry_qq);
		assertEquals(duoduoId, Core.getInstance().getUser_2().duoduoId);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void inputRulesAndServerRefusalShowTheirMessage() throws Exception {
		LoginActivity login = openRegister();
		// Each row holds password, repeat, captcha and the expected dialog text. In order, the
		// rows cover too short, mismatch, too easy, illegal character and blank captcha, all
		// caught on the client. Only the last row reaches the server and expects its wrong-captcha
		// message.
		String[][] cases = { { "abc12", "abc12", "x", login.getString(R.string.password_too_short) },
				{ "abc123", "abc124", "x", login.getString(R.string.password_different) },
				{ "123456", "123456", "x", login.getString(R.string.password_too_young_too_easy) },
				{ "abc-123", "abc-123", "x", login.getString(R.string.password_word_illegal) },
				{ "abc123", "abc123", " ", login.getString(R.string.register_captcha_hint) },
				{ "abc123", "abc123", "wrong", "验证码错误" } };
		int users = server.Api.users.size();
		for (String[] c : cases) {
			fill(login, c[0], c[1], c[2]);
			click(login, R.id.textview_button_register);
			assertEquals(c[3], LoginTest.dialogText());
			// Closes the dialog so that the next case starts with no dialog showing.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// None of the refused attempts may add a user, log anyone in or close the screen.
		assertEquals(users, server.Api.users.size());
		assertNull(Core.getInstance().getUser_2());
		assertFalse(login.isFinishing());
	}
}
