/*
 * Checks the version update flow against a backend whose version row the test replaces. newer
 * swaps server.Api.version for a copy with a higher maxVersionCode and chosen forceUpdate and
 * needAutoPrompt flags. It keeps the previous row in row, which the @After method puts back. Tests
 * start HomeActivity or the system settings and wait with awaitStarted for the update screen the
 * app requests, then drive it. The prompt leads to an APK download tracked through notification
 * 10. A forced update leads to an exit. A plain newer version only lights the settings dot until a
 * manual check.
 */
package com.jalsania.projectA.qq.main.individualcenter.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.AppTestCase;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.login.LoginTest;
import com.jalsania.projectA.qq.main.individualcenter.ExitActivity;
import com.jalsania.projectA.qq.main.individualcenter.IndividualSettingSystemActivity;

public class UpdateTest extends AppTestCase {

	/**
	 * The backend's version row from before newer replaced it; it stays null when a test never
	 * calls newer, and then nothing is restored.
	 */
	private JSONObject row;
	private final Application app = RuntimeEnvironment.getApplication();

	/** Gives the backend a version row newer than the one the app reports. */
	private void newer(boolean force, boolean prompt) {
		row = server.Api.version;
		JSONObject v = (JSONObject) row.clone();
		// One above the server's current code, so a row with maxVersionCode 12 becomes 13.
		v.put("maxVersionCode", row.getIntValue("maxVersionCode") + 1);
		v.put("maxVersionName", "9.9");
		v.put("forceUpdate", force);
		v.put("needAutoPrompt", prompt);
		server.Api.version = v;
	}

	@After
	public void restoreVersionRow() {
		// Without this check, a test that never called newer would set the backend's version to
		// null.
		if (row != null) {
			server.Api.version = row;
		}
	}

	/** Waits until the app asks to start the given screen; returns its Intent. */
	static Intent awaitStarted(final Class<? extends Activity> type) throws Exception {
		// A one-element array lets the anonymous Callable record the match, since it can only read
		// final locals.
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Drains the started-intent queue on each poll until an intent for the wanted
				// class appears. Intents for other screens, or with no component, are taken off
				// the queue along the way and are not seen again.
				for (Intent i = nextStarted(); i != null && found[0] == null; i = nextStarted()) {
					if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
						found[0] = i;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void homeStartPromptsNewerVersionAndUpdateDownloadsTheApk() throws Exception {
		newer(false, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(HomeActivity.class, HomeActivity.getIntent(app));
		// Robolectric does not launch started activities itself, so the prompt is started by hand
		// from the intent the home screen asked for.
		HasNewerVersionActivity prompt = start(HasNewerVersionActivity.class, awaitStarted(HasNewerVersionActivity.class));
		assertEquals("修复了一些问题", text(prompt, R.id.has_newer_version_news_view));

		click(prompt, R.id.has_newer_version_update_now_view);
		assertTrue(prompt.isFinishing());
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While downloading, notification id 10's content intent opens ApkDownloadActivity; once
		// done, the same id carries the install intent checked below.
		Notification progress = shadowOf(notices).getNotification(10);
		final ApkDownloadActivity download = start(ApkDownloadActivity.class, shadowOf(progress.contentIntent).getSavedIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The rate view must reach "100", and the helper's isUpdating flag is also awaited
				// before the file is read.
				return "100".equals(text(download, R.id.apk_download_rate_view));
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !QQUpdateHelper.getInstance().isUpdating();
			}
		});
		// The local path is derived from the new row's apkUrl, and the file must hold exactly the
		// UTF-8 text "replacement apk 9.9".
		File apk = QQUpdateHelper.getInstance().getLocaleApkFile(server.Api.version.getString("apkUrl"));
		assertEquals("replacement apk 9.9", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent install = shadowOf(shadowOf(notices).getNotification(10).contentIntent).getSavedIntent();
		assertEquals(QQUpdateHelper.APK_CONTENT_TYPE, install.getType());
		// The install intent must carry the APK content type and point at that file's absolute
		// path.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void forcedVersionOpensForceUpdateWhoseLaterExits() throws Exception {
		newer(true, false);
		start(HomeActivity.class, HomeActivity.getIntent(app));
		ForceUpdateActivity force = start(ForceUpdateActivity.class, awaitStarted(ForceUpdateActivity.class));
		// A forceUpdate row must set isForceUpdate in the individual center.
		assertTrue(Core.getInstance().individualCenter.isForceUpdate);
		click(force, R.id.has_newer_version_update_later_view);
		Intent exit = awaitStarted(ExitActivity.class);
		// Choosing later on a forced update must start ExitActivity with FLAG_ACTIVITY_CLEAR_TASK
		// and close the update screen.
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(force.isFinishing());
	}

	@Test
	public void versionCheckBranches() throws Exception {
		IndividualSettingSystemActivity settings = start(IndividualSettingSystemActivity.class, IndividualSettingSystemActivity.getIntent(app));
		idle(10);
		click(settings, R.id.setting_check_version_layout);
		// With the unchanged row, a manual check shows the newest-version tip and sets
		// isNewestVersion.
		assertEquals(app.getString(R.string.setting_check_version_label_is_newest_version), LoginTest.dialogText());
		assertTrue(Core.getInstance().individualCenter.isNewestVersion);

		newer(false, false);
		final HomeActivity home = start(HomeActivity.class, HomeActivity.getIntent(app));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Without needAutoPrompt, a newer version only shows setting_dot on the home
				// screen. No intent for a class in an .update. package may have been started.
				return home.findViewById(R.id.setting_dot).getVisibility() == View.VISIBLE;
			}
		});
		assertFalse(Core.getInstance().individualCenter.isNewestVersion);
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			assertFalse(i.toString(), i.getComponent().getClassName().contains(".update."));
		}
		// The same settings activity, checking again now that the row is newer, must open the
		// prompt.
		click(settings, R.id.setting_check_version_layout);
		awaitStarted(HasNewerVersionActivity.class);
	}
}
