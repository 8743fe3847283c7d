/*
 * Asks the launcher to add a home-screen shortcut by broadcasting the install-shortcut action with
 * a target intent, a label and an icon. The two public overloads differ only in whether the icon
 * is a resource reference or a bitmap, and both pass it to send.
 */
package com.jalsania.projectA.qq.utils.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

/**
 * 在桌面建快捷方式；点开时以带 action、data 为 id 的 Intent 启动目标 Activity
 */
public class ShortCutHelper {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static void setupShortCut(Activity activity, Class<?> cls, String id, int iconRes, String name) {
		send(activity, cls, id, name, Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconRes));
	}

	public static void setupShortCut(Activity activity, Class<?> cls, String id, Bitmap icon, String name) {
		send(activity, cls, id, name, Intent.EXTRA_SHORTCUT_ICON, icon);
	}

	private static void send(Activity activity, Class<?> cls, String id, String name, String iconKey, Parcelable icon) {
		Intent target = new Intent(activity, cls);
		target.setAction(Intent.ACTION_VIEW);
		// The id is stored as the intent's data, parsed as a Uri, so the target activity can read
		// it back with getData.
		target.setData(Uri.parse(id));

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// iconKey chooses which extra the launcher reads the icon from: the resource one or the
		// bitmap one.
		shortcut.putExtra(iconKey, icon);
		// Asks the launcher not to add a second copy of a shortcut it already has.
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
	}
}
