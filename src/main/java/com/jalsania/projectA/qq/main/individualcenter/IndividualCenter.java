/*
 * Holds app-wide personal-center state: settings kept in the private "setting" SharedPreferences
 * file and the outcome of the server version check. The constructor opens the preferences.
 * onCreate must run before start or checkNewVersion, because it fills localeVersionInfo, which the
 * check modifies and sends to the server. Most settings live under plain keys. The three
 * message-recommend switches are stored per logged-in user as key_userId, with a mirror copy under
 * the bare key. The version-check callback updates the public version fields and may open an
 * update screen.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.LocaleVersionInfo;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.data.entity.VersionInfo;
import com.jalsania.projectA.qq.main.individualcenter.update.ForceUpdateActivity;
import com.jalsania.projectA.qq.main.individualcenter.update.HasNewerVersionActivity;
import com.jalsania.projectA.qq.network.NetService;

import java.util.UUID;

/**
 * 个人中心
 * 
 *
 */
public class IndividualCenter {
	
	/** 是否为最新版本  */
	public boolean isNewestVersion = true;
	/** 是否为强制更新 */
	public boolean isForceUpdate = false;
	/** 最新版本信息 */
	public VersionInfo versionInfo;
	/** 终端版本信息 */
	private LocaleVersionInfo localeVersionInfo;
	
	/** 设置的 SharedPreferences 名称 */
	public static final String KEY_SETTING_SHARED_PREFERENCES = "setting";
	/** 用户序列号 */
	public static final String KEY_USER_SERIAL_NUMBER = "serialNumber";
	/** 接受话题推荐 */
	public static final String KEY_RECEIVE_TOPIC_RECOMMEND = "receiveTopicRecommend";
	/** KEY接受消息推荐:  最新动态通知 */
	public static final String KEY_RECEIVE_MESSAGE_NEWS_RECOMMEND = "receiveMessageNewsRecommend";
	/** KEY接受消息推荐: 新的粉丝通知 */
	public static final String KEY_RECEIVE_MESSAGE_FANS_RECOMMEND = "receiveMessageFansRecommend";
	/** KEY接受消息推荐:多多提醒 */
	public static final String KEY_RECEIVE_MESSAGE_SYSTEM_RECOMMEND = "receiveMessageSystemRecommend";
	/** KEY最近一次登录用户ID */
	public static final String KEY_LATEST_LOGIN_DUODUO_ID = "latestLoginDuoduoId";
	/** KEY最近一次登录用户密码 */
	public static final String KEY_LATEST_LOGIN_PASSWORD = "latestLoginPassword";
	/** KEY是否仅wifi下加载图片 */
	public static final String KEY_JUST_WIFI_LOAD_TOPIC_SUMMARY = "justWifiLoadTopicSummary";
	/** KEY消息提醒：声音*/
	public static final String KEY_OPEN_MESSAGE_NOTIFICATION_SOUND = "openMessageNotificationSound";
	/** KEY消息提醒：震动*/
	public static final String KEY_OPEN_MESSAGE_NOTIFICATION_VIBRATOR = "openMessageNotificationVibrator";
	/** 个人中心Log标签  */
	public static final String INDIVIDUAL_LOG_TAG = "Individual";
	
	/** Setting的 SharedPreferences */
	private SharedPreferences settingSharedPreferences;
	
	public IndividualCenter() {
		settingSharedPreferences = Core.getInstance().getSharedPreferences(KEY_SETTING_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}
	
	public void onCreate() {
		localeVersionInfo = buildLocaleVersionInfo();
	}

	public void onDestroy() {
	}
	
	/**
	 * 构建版本信息
	 */
	private LocaleVersionInfo buildLocaleVersionInfo() {
		Context context = Core.getInstance();
		LocaleVersionInfo versionInfo = new LocaleVersionInfo();
		// If the package lookup throws, the exception is only printed and the partly filled object
		// is still returned. Fields not yet assigned, including all the Build values, keep their
		// defaults.
		try {
			versionInfo.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			versionInfo.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The channel code comes from a string entry in the application's manifest metadata.
			versionInfo.channelCode = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
			versionInfo.sdkVersion = Build.VERSION.SDK_INT;
			versionInfo.phoneModel = Build.MODEL;
			versionInfo.manufacturer = Build.MANUFACTURER;
			versionInfo.osRelease = Build.VERSION.RELEASE;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionInfo;
	}

	/**
	 * 获取默认头像
	 */
	public String getDefaultAvatarUrl() {
		return Core.getInstance().getResources().getString(R.string.setting_avatar_default_url);
	}

	public void start(Context context) {
		checkNewVersion(context);
	}

	/**
	 * 获取最近一次账号登录的ID
	 */
	public String getLatestLoginDuoduoId() {
		// Returns an empty string when no login has been saved.
		return settingSharedPreferences.getString(KEY_LATEST_LOGIN_DUODUO_ID, "");
	}

	public void setLatestLoginDuoduoId(String duoduoId) {
		setSharedPreferencesString(KEY_LATEST_LOGIN_DUODUO_ID, duoduoId);
	}

	/**
	 * 获取最近一次账号登录的密码
	 */
	public String getLatestLoginPassword() {
		return settingSharedPreferences.getString(KEY_LATEST_LOGIN_PASSWORD, "");
	}

	public void setLatestLoginPassword(String password) {
		setSharedPreferencesString(KEY_LATEST_LOGIN_PASSWORD, password);
	}
	
	/**
	 * 是否仅wifi下加载主题图片
	 */
	public boolean isJustWifiLoadPicture() {
		// Defaults to false, so pictures load on any network until the user turns this option on.
		return settingSharedPreferences.getBoolean(KEY_JUST_WIFI_LOAD_TOPIC_SUMMARY, false);
	}
	
	public void setJustWifiLoadPicture(boolean justWifi) {
		SharedPreferences.Editor settingEditor = settingSharedPreferences.edit();
		settingEditor.putBoolean(KEY_JUST_WIFI_LOAD_TOPIC_SUMMARY, justWifi);
		settingEditor.commit();
	}
	
	public long getLastMessageTimeMillis(String key) {
		// Returns -1 both for an empty key and for a key that was never written, so callers cannot
		// tell the two cases apart.
		return TextUtils.isEmpty(key) ? -1 : settingSharedPreferences.getLong(key, -1);
	}
	
	public void setLastMessageTimeMillis(String key, long timeMillis) {
		SharedPreferences.Editor settingEditor = settingSharedPreferences.edit();
		settingEditor.putLong(key, timeMillis);
		settingEditor.commit();
	}
	
	private void setSerialNumber(String cookie) {
		SharedPreferences.Editor settingEditor = settingSharedPreferences.edit();
		settingEditor.putString(KEY_USER_SERIAL_NUMBER, cookie);
		settingEditor.commit();
	}

	public String getSerialNumber() {
		// The first call finds nothing, generates a random UUID and commits it. Every later call
		// returns that same string until the preferences are cleared.
		String serialNumber = settingSharedPreferences.getString(KEY_USER_SERIAL_NUMBER, null);
		if (TextUtils.isEmpty(serialNumber)) {
			// 如果缓存中没有则生成随机UUID作为用户serial number
			serialNumber = UUID.randomUUID().toString();
			setSerialNumber(serialNumber);
		}
		return serialNumber;
	}

	public boolean receiveTopicRecommend() {
		// Defaults to true when the user has never changed this setting.
		return settingSharedPreferences.getBoolean(KEY_RECEIVE_TOPIC_RECOMMEND, true);
	}
	
	public void setReceiveTopicRecommend(boolean receive) {
		SharedPreferences.Editor settingEditor = settingSharedPreferences.edit();
		settingEditor.putBoolean(KEY_RECEIVE_TOPIC_RECOMMEND, receive);
		settingEditor.commit();
	}
	
	private void setSharedPreferencesString(String key, String value){
		SharedPreferences.Editor settingEditor = settingSharedPreferences.edit();
		settingEditor.putString(key, value);
		settingEditor.commit();
	}
	
	private String getIndividualSettingKey(String key){
		// Returns null when no user is logged in. Otherwise it appends the user's id: key
		// receiveMessageNewsRecommend with id 42 gives receiveMessageNewsRecommend_42.
		UserDetail user = Core.getInstance().getUser_2();
		return user == null ? null : key + "_" + user.id;
	}

    /*
	最近动态设置
         */
    public boolean receiveMessageNewsRecommend() {
        return getUserSettings(KEY_RECEIVE_MESSAGE_NEWS_RECOMMEND);
    }

    public void setReceiveMessageNewsRecommend(boolean receiveMessageNewsRecommend) {
        setUserSettings(KEY_RECEIVE_MESSAGE_NEWS_RECOMMEND, receiveMessageNewsRecommend);
    }

	/*
	新的粉丝设置
	 */
    public boolean receiveMessageFansRecommend(){
        return getUserSettings(KEY_RECEIVE_MESSAGE_FANS_RECOMMEND);
    }

    public void setReceiveMessageFansRecommend(boolean receiveMessageFansRecommend){
        setUserSettings(KEY_RECEIVE_MESSAGE_FANS_RECOMMEND, receiveMessageFansRecommend);
    }

	/*
	多多提醒设置
	 */
    public boolean receiveMessageSystemRecommend(){
        return getUserSettings(KEY_RECEIVE_MESSAGE_SYSTEM_RECOMMEND);
    }

    public void setReceiveMessageSystemRecommend(boolean receiveMessageSystemRecommend){
        setUserSettings(KEY_RECEIVE_MESSAGE_SYSTEM_RECOMMEND, receiveMessageSystemRecommend);
    }
	
	/*
	获得对应用户Id下设置字段的值
	 */
	private boolean getUserSettings(String key) {
        String userKey = getIndividualSettingKey(key);

		boolean result;
        if (userKey == null) {
            // With no logged-in user, the bare key is read, defaulting to true. That key holds the
            // value most recently read or written for whichever user was logged in.
            result = settingSharedPreferences.getBoolean(key, true);
        } else {
            result = settingSharedPreferences.getBoolean(userKey, true);
            // Every read with a logged-in user also commits a write. The mirrored bare key lets a
            // later read with no user see this user's current choice.
            setSharedPreferences(key, result);// 同步存一份不带用户id的key
        }
		return result;
	}
	
	/*
	设置对应用户Id下设置字段的值
	 */
	private void setUserSettings(String key, boolean value) {
		SharedPreferences.Editor settingEditor = settingSharedPreferences.edit();

        String userKey = getIndividualSettingKey(key);
		// With no logged-in user, only the bare key below is written. With a user, both keys get
		// the same value, which keeps the mirror that getUserSettings relies on.
		if(userKey != null) {
			settingEditor.putBoolean(userKey, value);
		}
		settingEditor.putBoolean(key, value); // 在无dd用户登录时做默认存储
		settingEditor.commit();
	}
	
	/*
	消息提醒：声音
	  */
	public boolean openMessageNotificationSound() {
		// The sound and vibration switches are global rather than per user, and both default to
		// true.
		return settingSharedPreferences.getBoolean(KEY_OPEN_MESSAGE_NOTIFICATION_SOUND, true);
	}

	/*
	消息提醒：震动
	  */
	public boolean openMessageNotificationVibrator() {
		return settingSharedPreferences.getBoolean(KEY_OPEN_MESSAGE_NOTIFICATION_VIBRATOR, true);
	}
	
	/*
	消息提醒：声音
	  */
	public void setOpenMessageNotificationSound(boolean value) {
		setSharedPreferences(KEY_OPEN_MESSAGE_NOTIFICATION_SOUND, value);
	}
	
	/*
	消息提醒：震动
	  */
	public void setOpenMessageNotificationVibrator(boolean value) {
		setSharedPreferences(KEY_OPEN_MESSAGE_NOTIFICATION_VIBRATOR, value);
	}
	
	private void setSharedPreferences(String key, boolean value) {
		SharedPreferences.Editor settingEditor = settingSharedPreferences.edit();
		settingEditor.putBoolean(key, value);
		settingEditor.commit();
	}

	/**
	 * 终端版本信息
	 */
	public LocaleVersionInfo getLocaleVersionInfo() {
		return localeVersionInfo;
	}

	/**
	 * 检测新版本
	 */
	public void checkNewVersion(final Context context) {
		
		// 上报固定的版本号
		localeVersionInfo.versionCode = 2;
		
		// Only this callback changes the version fields. Until a response arrives they keep their
		// previous values (initially newest and not forced), and a failure only logs, leaving them
		// unchanged.
		NetService.checkVersion(null, localeVersionInfo, false, new NetHandler<VersionInfo>() {
			@Override
			public void onSuccess(NetResult result, VersionInfo bean, Object tag) {
				// A successful response with a null bean means there is no newer version.
				if (bean == null) {
					// 当前没有新版本
					isNewestVersion = true;
					isForceUpdate = false;
				} else {
					// 当前有新版本
					isNewestVersion = false;
					versionInfo = bean;
					boolean isForceUpdateTemp = bean.forceUpdate;
					// The new version info is published on the Core data bus before any update
					// screen opens.
					Core.getInstance().notifyDataBusChanged(Core.DataType.VERSION, versionInfo);

					// A forced update takes precedence, and needAutoPrompt is checked only when
					// the update is not forced. If neither flag is set, no screen opens, even
					// though isNewestVersion is now false.
					if (isForceUpdateTemp) {
						// 如果是强制更新,则开启强制更新Activity
						isForceUpdate = true;
						// The forced-update screen uses the caller's context, while the update
						// prompt is opened with the application context.
						ForceUpdateActivity.open(context);
					} else if (bean.needAutoPrompt) {
						// 更新提示,则弹出更新提示
						HasNewerVersionActivity.open(Core.getInstance());
					} 
				}
			}

			@Override
			public void onFailure(NetResult result, Object tag) {
				Log.e("", "检测新版本出错，result: " + result + ", tag: " + tag);
			}
		});
	}
}
