/*
 * Downloads an update APK into a fixed folder on external storage, shows its progress in one
 * notification slot and then opens the system installer. updateQQApplication is the entry point:
 * it checks that storage is mounted and no update is running, and reuses a local APK only when its
 * package name and signatures match the running app; otherwise it calls downloadApk. The download
 * writes a ".tmp" file. onProgress throttles rates and posts them through downloadApkHandler to
 * the notification, and onSuccess renames the file to its final name and calls install. The status
 * methods and the download callbacks share the isUpdating, userCancel and apkFile fields.
 */
package com.jalsania.projectA.qq.main.individualcenter.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import co.valmetro.anynet.async.http.FileAsyncHttpResponseHandler;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.NotifyUtils;
import com.jalsania.projectA.qq.welcome.NewVersionActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.Header;

public class QQUpdateHelper {

	public final static String APP_DOWNLOAD_DIR = "百田圈圈/downloads";
	public final static String APK_CONTENT_TYPE = "application/vnd.android.package-archive";

	/**
	 * Created eagerly when the class loads, so the constructor calls Core.getInstance() at that
	 * moment and it must already return a usable Context.
	 */
	private static QQUpdateHelper qqUpdateHelper = new QQUpdateHelper();

	private boolean isUpdating = false;
	/**
	 * Read only in onProgress; cancelUpdate sets it so that late progress callbacks stop redrawing
	 * the notification.
	 */
	private boolean userCancel = false;
	private File apkFile;
	private File apkTempFile;
	private String apkUrl;

	/**
	 * Read once and used by notifyDownloadRate to choose how to update the progress notification.
	 */
	private int sdkVersion = Build.VERSION.SDK_INT;
	private NotificationManager notificationManager;
	private PendingIntent apkUpdatePendingIntent;
	private Notification notification;
	private String contentTitle;
	private Context context;

	public static QQUpdateHelper getInstance() {
		return qqUpdateHelper;
	}

	private QQUpdateHelper() {
		context = Core.getInstance();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		contentTitle = context.getResources().getString(R.string.download_notification_text_label);
	}

	public boolean isUpdating() {
		return isUpdating;
	}

	public void setIsUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
	}

	/**
	 * 停止更新，包括清空下载进度条任务，取消网络下载任务
	 */
	public void cancelUpdate() {
		// The flags are set before the network cancel so that progress callbacks arriving in
		// between are already ignored.
		cancelStatus();
		NetService.cancelDownload(apkUrl);
		cancelDownloadNotification();
	}

	/**
	 * 当前的更新进度条任务
	 */
	public void cancelDownloadNotification() {
		// Id 10 is the single slot shared by the progress, success and failure notifications, so
		// each one replaces the previous.
		notificationManager.cancel(10);
	}

	/**
	 * 初始状态
	 */
	public void initStatus() {
		this.userCancel = false;
		this.isUpdating = false;
	}

	/**
	 * 更新中状态
	 */
	public void updatingStatus() {
		this.userCancel = false;
		this.isUpdating = true;
	}

	/**
	 * 手动取消更新状态
	 */
	public void cancelStatus() {
		this.userCancel = true;
		this.isUpdating = false;
	}

	/**
	 * 完成更新状态
	 */
	public void finishStatus() {
		this.userCancel = false;
		this.isUpdating = false;
	}

	/**
	 * 更新失败状态，如网络异常
	 */
	public void failureStatus() {
		// Leaves the same flags as finishStatus, so callers cannot tell a failed run from a
		// finished one through these fields.
		this.userCancel = false;
		this.isUpdating = false;
	}

	/**
	 * 更新
	 * 
	 * @param apkUrl
	 */
	public void updateQQApplication(String apkUrl) {
		boolean isStorageReady = isStorageReady();
		if (isStorageReady) {
			if (isUpdating) {
				Toast.makeText(context, "圈圈已经在更新了", Toast.LENGTH_LONG).show();
			}
			else {
				apkFile = getLocaleApkFile(apkUrl);
				// A local file is reused only if it exists and passes the signature check; any
				// other case starts a fresh download.
				if (apkFile == null || !apkFile.exists() || !isApkSignedBySelf(apkFile)) {
					notificationManager.cancel(10);
					this.apkUrl = apkUrl;
					updatingStatus();
					downloadApk(apkUrl);
				}
				else {
					Toast.makeText(context, "本地有最新安装包，直接安装", Toast.LENGTH_SHORT).show();
					install(context);
				}
			}
		}
		else {
			Toast.makeText(context, "SD卡未准备好!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 下载新版本
	 * 
	 * @param apkUrl
	 *            Apk下载地址
	 */
	public void downloadApk(String apkUrl) {
		// Keeps the leading slash, e.g. "a/b/x.apk" gives "/x.apk"; File(dir, "/x.apk") still
		// resolves inside dir, and getLocaleApkFile uses the same rule to find it later.
		final String apkName = apkUrl.substring(apkUrl.lastIndexOf("/"));
		// The ".tmp" suffix keeps this file out of the deleteOldFile pattern, which only removes
		// names ending in "apk".
		apkTempFile = createNewFile(APP_DOWNLOAD_DIR, apkName + ".tmp");
		apkUpdatePendingIntent = getPendingIntent(context, 0);
		notification = initDownloadNotification(context, apkUpdatePendingIntent);
		notificationManager.notify(10, notification);

		//异步下载Apk新版本
		NetService.download(apkUrl, new FileAsyncHttpResponseHandler(apkTempFile) {
			private int lastRate = 0;
			private long lastMillis = System.currentTimeMillis();
			private long minIntervalMillis = 1000L;
			private long maxIntervalMillis = 60000L;

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				finishStatus();
				// createNewFile deletes older quanquan*.apk files and creates an empty file at the
				// final name, and the temp file is then renamed onto that path.
				apkFile = createNewFile(APP_DOWNLOAD_DIR, apkName);
				file.renameTo(apkFile);
				notifyDownloadSuccess();
				//开始安装......
				install(context);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (!userCancel) {// 手动取消不提示进度
					// The multiplication is done in long so that large downloads do not overflow,
					// e.g. 30,000,000 bytes × 100 is more than the int maximum.
					int rate = (int) (bytesWritten * 100L / totalSize);
					//限制下载进度的刷新频率，防止抖动
					long nowMillis = System.currentTimeMillis();
					// Because && binds tighter than ||, an update is sent if the rate rose at
					// least one point and more than 1 s passed, or it reached 100, or 60 s passed.
					// Example: lastRate 40 and rate 41 after 500 ms is skipped; the same rate
					// after 1200 ms is sent.
					if (rate >= (lastRate + 1) && nowMillis - lastMillis > minIntervalMillis || rate >= 100 || nowMillis - lastMillis > maxIntervalMillis) {
						// The message goes to downloadApkHandler, which runs on the looper of the
						// thread that constructed the singleton.
						Message message = downloadApkHandler.obtainMessage();
						message.arg1 = rate;
						lastRate = rate;
						lastMillis = nowMillis;
						message.sendToTarget();
						Core.getInstance().notifyApkDownloadNotify(rate);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				failureStatus();
				notifyDownloadFailure();
				// -1 tells Core the download failed; onProgress passes values from 0 to 100
				// instead.
				Core.getInstance().notifyApkDownloadNotify(-1);
				Log.e("", "download failure... ", throwable);
			}
		});
	}

	public PendingIntent getPendingIntent(Context context, int rate) {
		Intent apkUpdateIntent = ApkDownloadActivity.getIntent(context, rate);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so the latest rate wins.
		PendingIntent apkUpdatePendingIntent = PendingIntent.getActivity(context, 0, apkUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return apkUpdatePendingIntent;
	}

	// 直接打开下载好的APK
	public PendingIntent getDownloadPendingIntent(Context context) {
		Intent i = getDownloadFinishIntent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	public Notification initDownloadNotification(Context context, PendingIntent contentIntent) {
		int iconSmall = R.drawable.common_launcher_small;
		int iconBig = R.drawable.common_launcher_middle;
		String tick = context.getResources().getString(R.string.download_notification_ticker_text);
		String info = "0%";
		int max = 100;
		int progress = 0;
		Notification notification = NotifyUtils.createProgressNotification(iconSmall, iconBig, tick, info, max, progress, contentIntent);
		return notification;
	}

	/**
	 * 获取程序apk包安装文件
	 * 
	 * @param apkUrl
	 * @return
	 */
	public File getLocaleApkFile(String apkUrl) {
		// Builds the same path that downloadApk's onSuccess writes to, and returns null when
		// either the folder or the file is missing.
		String apkName = apkUrl.substring(apkUrl.lastIndexOf("/"));
		File storagePackage = getStoragePackage();
		File apkDir = new File(storagePackage, APP_DOWNLOAD_DIR);
		File apkFile = null;
		if (!apkDir.exists()) {
			apkFile = null;
		}
		else {
			apkFile = new File(apkDir, apkName);
			if (!apkFile.exists()) {
				apkFile = null;
			}
		}
		return apkFile;
	}

	private boolean isApkSignedBySelf(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects archives that cannot be parsed, carry no signatures, or declare a package name
		// other than this app's.
		if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, in order.
			return Arrays.equals(self.signatures, archive.signatures);
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 该方法会保证程序在百田圈圈目录的作用：</br> 1、确保创建APK文件目录 </br> 2、确保删除旧有的APK文件 </br> 3、确保创建所有文件目录 </br> 4、确保创建目标文件
	 * 
	 * @param fileName
	 * @return
	 */
	public File createNewFile(String folder, String fileName) {
		File apkFile;
		File storagePackage = getStoragePackage();
		// 始终使用固定的下载目录
		File apkDir = new File(storagePackage, APP_DOWNLOAD_DIR);
		if (!apkDir.exists()) {
			apkDir.mkdirs();
		}
		// Runs on every call, including the one that creates the temp file, so starting a download
		// also removes earlier finished APKs.
		deleteOldFile(apkDir);
		apkFile = new File(apkDir, fileName);
		if (apkFile.exists()) {
			apkFile.delete();
		}
		try {
			apkFile.createNewFile();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return apkFile;
	}

	/**
	 * 删除就的apk文件
	 * 
	 * @param dir
	 */
	public void deleteOldFile(File dir) {
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					String fileName = file.getName();
					if (!TextUtils.isEmpty(fileName)) {
						// Matches names such as "quanquan_2.apk"; other files in the folder are
						// left alone.
						if (fileName.startsWith("quanquan") && fileName.endsWith("apk")) {
							file.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * 安装APK
	 * 
	 * @param context
	 */
	public void install(Context context) {
		// apkFile must already be set, either by updateQQApplication or by onSuccess; otherwise
		// install only logs.
		if (apkFile != null && apkFile.exists()) {
			Intent intent = getDownloadFinishIntent();
			context.startActivity(intent);
			// Saved preferences are cleared only after the installer activity has been started.
			NewVersionActivity.clearSharedPreferences();
		}
		else {
			Log.e("", "apkFile not exists...");
		}
	}

	public Intent getDownloadFinishIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent is built from apkFile's absolute path, so this method needs apkFile to be
		// set.
		intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), QQUpdateHelper.APK_CONTENT_TYPE);
		return intent;
	}

	public Notification getDownloadSuccessNotification() {
		String ticker = "下载成功";
		String title = "下载更新成功";
		String content = "点此安装";
		int id = 10;
		// Tapping the success notification opens the installer directly.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, getDownloadFinishIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		return NotifyUtils.createSimpleNotification(ticker, title, content, contentIntent, id, false);
	}

	/**
	 * 通知栏下载进度条更新
	 * 
	 * @param rate
	 */
	public void notifyDownloadRate(int rate) {
		// Relies on the notification built in downloadApk. Below API 11 the text is reset, and
		// from API 11 on, the custom view's text and progress bar are edited.
		if (sdkVersion < 11) {
			notification.setLatestEventInfo(context, contentTitle, "当前下载进度: " + rate + "%", notification.contentIntent);
		}
		else {
			notification.contentView.setTextViewText(R.id.notification_progress_text_view, rate + "%");
			notification.contentView.setProgressBar(R.id.notification_process_bar, 100, rate, false);
		}

		// The PendingIntent is rebuilt with the current rate so that tapping opens
		// ApkDownloadActivity showing that rate.
		notification.contentIntent = getPendingIntent(context, rate);
		// 显示进度
		notificationManager.notify(10, notification);
	}

	/**
	 * 下载成功通知
	 */
	public void notifyDownloadSuccess() {
		Notification notification = getDownloadSuccessNotification();
		notificationManager.notify(10, notification);
	}

	/**
	 * 下载失败通知
	 */
	public void notifyDownloadFailure() {
		Notification notification = getDownloadFailureNotification();
		notificationManager.notify(10, notification);
	}

	public Notification getDownloadFailureNotification() {
		String ticker = "下载失败";
		String title = "下载更新失败";
		String content = "请检查网络是否连接成功";
		int id = 10;
		// Passes no content intent, unlike the success notification.
		return NotifyUtils.createSimpleNotification(ticker, title, content, null, id);
	}

	/**
	 * 确定SD卡是否可用
	 * 
	 * @return boolean
	 */
	public boolean isStorageReady() {
		String sd = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as ready; a read-only mount does not.
		boolean ready = sd.equals(Environment.MEDIA_MOUNTED);
		return ready;
	}

	public File getStoragePackage() {
		return Environment.getExternalStorageDirectory();
	}

	@SuppressLint("HandlerLeak")
	private Handler downloadApkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int rate = msg.arg1;
			// A rate of 100 with apkFile set shows the success notification; every other case
			// redraws the progress bar.
			if (rate >= 100 && apkFile != null) {
				notifyDownloadSuccess();
			}
			else {
				notifyDownloadRate(rate);
			}
		}
	};

}
