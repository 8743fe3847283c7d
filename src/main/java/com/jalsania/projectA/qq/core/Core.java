/*
 * Core is the app-wide hub, created by Android as the Application. On startup it stores itself as
 * the static instance, configures the image loader, creates the message, individual and
 * system-info centers, tries to restore the login from a stored session cookie, and watches the
 * system brightness settings. It then holds the current user and a one-shot key/value bus. It also
 * keeps listener registries for user changes, remind counts, APK download progress and typed data
 * updates. Each notify method calls its listeners directly, in registration order, on the caller's
 * thread.
 */
package com.jalsania.projectA.qq.core;

import android.app.Application;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.SparseBooleanArray;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.cache.memory.QQLruMemoryCache;
import com.jalsania.projectA.qq.core.cache.memory.QQUnlimitedDiscCache;
import com.jalsania.projectA.qq.data.entity.OnlineTime;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenter;
import com.jalsania.projectA.qq.main.message.polling.MessageCenter;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.SystemInfoCenter;
import com.jalsania.projectA.qq.utils.bitmap.QuanQuanImageDecoder;
import com.jalsania.projectA.qq.utils.screenbrightness.ScreenBrightnessManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.cookie.Cookie;

public class Core extends Application
{
	/**
	 * Null until onCreate runs, so getInstance() returns null for any code that runs earlier.
	 */
	static Core INSTANCE = null;
	/**
	 * Avatar style: cached in memory and on disc, corners rounded with radius 5, and the default
	 * avatar shown while loading.
	 */
	private DisplayImageOptions headerImageOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).displayer(
			new RoundedBitmapDisplayer(5)).showImageOnLoading(R.drawable.common_default_avatar).build();
	/**
	 * Same caching as the header option, but with corner radius 9 and the message icon as the
	 * placeholder.
	 */
	private DisplayImageOptions defaultImageOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).displayer(
			new RoundedBitmapDisplayer(9)).showImageOnLoading(R.drawable.message_default_icon).build();

	/**
	 * Values handed between screens. A read through getBus consumes the entry.
	 */
	private HashMap<String, Object> dataBus;

	/**
	 * Each constant's string is its key in dataBusMap. VERSION uses "setting", not "version".
	 */
	public static enum DataType
	{
		HOME("home"), TASK("task"), MESSAGE("message"), VERSION("setting");

		private String name = "";

		private DataType(String name)
		{
			this.name = name;
		}

		public String toString()
		{
			return this.name;
		}
	}

	/**
	 * 当前用户信息
	 */
	private UserDetail user = null;

	/**
	 * 使用过程中的那些notify
	 */
	public MessageCenter messageCenter;

	/**
	 * 对应Individual 界面的notify
	 */
	public IndividualCenter individualCenter;

	/**
	 * 对应系统信息的notify
	 */
	public SystemInfoCenter systemInfoCenter;

	public DisplayImageOptions getHeaderImageOption()
	{
		return headerImageOption;
	}

	public DisplayImageOptions getDefaultImageOption()
	{
		return defaultImageOption;
	}

	public static Core getInstance()
	{
		return INSTANCE;
	}

	public void onCreate()
	{
		super.onCreate();
		// Assigned first, so the centers and the login started below can already reach
		// Core.getInstance().
		INSTANCE = this;
		dataBus = new HashMap<String, Object>();

		// Loader-wide default: a gray placeholder, and EXIF orientation is honoured when decoding.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showImageOnLoading(R.color.gray)
				.considerExifParams(true)
				.build();
//         		装载配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).imageDecoder(new QuanQuanImageDecoder(true)).memoryCache(new QQLruMemoryCache(10 * 1024 * 1024))
				.discCache(new QQUnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(getApplicationContext()))).build();
		
		// ImageLoader must be initialised before any image is displayed, so this happens during
		// application start.
		ImageLoader.getInstance().init(config);
		
		messageCenter = new MessageCenter();
		messageCenter.onCreate();

		individualCenter = new IndividualCenter();
		individualCenter.onCreate();
		
		systemInfoCenter = new SystemInfoCenter();
		systemInfoCenter.onCreate();

		// Runs after the three centers exist, so their listeners are in place when the login
		// result is broadcast.
		tryToLogin();
		
		registScreenObservers();
	}
	
	/**
	 * The Handler is created with the object on the main thread, so onChange is delivered on the
	 * main looper.
	 */
	private ContentObserver screenBrightnessObserver = new ContentObserver(new Handler()){
		public void onChange(boolean selfChange) {
			ScreenBrightnessManager.getInstance().onSystemBrightnessChange();
		};
	};
	
	
	private ContentObserver screenBrightnessModeObserver = new ContentObserver(new Handler()){
		public void onChange(boolean selfChange) {
			ScreenBrightnessManager.getInstance().onSystemBrightnessModeChange();
		};
	};
	
	/**
	 * notifyForDescendants is true, so changes to URIs below each setting also trigger the
	 * observers.
	 */
	private void registScreenObservers(){
		getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
				true, screenBrightnessObserver);
		
		getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
				true, screenBrightnessModeObserver);
	}
	
	private void unregistScreenObservers(){
		getContentResolver().unregisterContentObserver(screenBrightnessObserver);
		getContentResolver().unregisterContentObserver(screenBrightnessModeObserver);
	}

	public void onTerminate()
	{
		super.onTerminate();
		// Each center is destroyed and then nulled, so any later use of these fields fails.
		messageCenter.onDestroy();
		messageCenter = null;

		individualCenter.onDestroy();
		individualCenter = null;

		systemInfoCenter.onDestroy();
		systemInfoCenter = null;

		removeUserInfoChangedListener(this.messagePollingUserChangedListener);
		unregistScreenObservers();
	}

	public void tryToLogin()
	{
		tryToLogin("login");
	}

	/**
	 * Starts one getMyInfo request for each cookie named BT_SESSION. With no such cookie nothing
	 * happens and the user stays null. notifyFlag is passed to listeners as the data argument on
	 * success.
	 */
	public void tryToLogin(final String notifyFlag)
	{
		List<Cookie> cookies = NetService.getCookieStore().getCookies();
		for (Cookie c : cookies)
		{
			if ("BT_SESSION".equals(c.getName()))
			{
				NetService.getMyInfo(new NetHandler<UserDetail>(){

					@Override
					public void onSuccess(NetResult netResult, UserDetail bean, Object tag)
					{
						notifyUserInfoChanged(bean, notifyFlag);
						
					}

					@Override
					public void onFailure(NetResult netResult, Object tag)
					{
						
					}
					
					@Override
					public void onCacheHited(UserDetail cacheData, Object tag) {
						// cacheData is a UserDetail, so this picks the UserDetail overload. That
						// sets the user and notifies listeners with null data instead of
						// notifyFlag.
						notifyUserInfoChanged(cacheData);
						super.onCacheHited(cacheData, tag);
					}

				});

		
			}
		}
	}

	

	public void putBus(String key, Object object)
	{
		dataBus.put(key, object);
	}

	/**
	 * Returns the value and removes it, so a second call with the same key returns null. Use
	 * busContainsKey to check without consuming.
	 */
	public Object getBus(String key)
	{
		Object obj = dataBus.remove(key);
		return obj;
	}
	
	public void removeBusKey(String key){
		dataBus.remove(key);
	}
	
	public boolean busContainsKey(String key){
		return dataBus.containsKey(key);
	}
	
	public void clearBus(){
		dataBus.clear();
	}

	private OnlineTime onlineTime;

	public OnlineTime getOnlineTime()
	{
		return onlineTime;
	}

	public void setOnlineTime(OnlineTime onlineTime)
	{
		this.onlineTime = onlineTime;
	}

	public UserDetail getUser_2()
	{
		return user;
	}

	public void setUser(UserDetail user)
	{
		this.user = user;
	}

	/**
	 * Returns false whenever no user is logged in, whatever the id.
	 */
	public boolean isLoginUser(int userId)
	{
		return user != null && user.id == userId;
	}
	
	public boolean hasLogin(){
		return user != null;
	}

	public static interface IUserInfoChangedListener
	{
		void onUserInfoChanged(Object data);
	}

	/**
	 * 用于当前用户信息有变化时通知订阅者
	 */
	private ConcurrentLinkedQueue<Core.IUserInfoChangedListener> userInfoChangedListeners = new ConcurrentLinkedQueue<Core.IUserInfoChangedListener>();

	/**
	 * contains() compares with equals, so registering the same listener twice keeps one entry. The
	 * concurrent queue lets a listener remove itself during a notify without an exception.
	 */
	public void addUserInfoChangedListener(IUserInfoChangedListener listener)
	{
		if (!userInfoChangedListeners.contains(listener))
			userInfoChangedListeners.add(listener);
	}

	public void removeUserInfoChangedListener(IUserInfoChangedListener listener)
	{
		userInfoChangedListeners.remove(listener);
	}

	public void clearUserInfoChangedListeners()
	{
		userInfoChangedListeners.clear();
	}

	/**
	 * Passes data through but does not touch the current user. The UserDetail overloads below also
	 * update it.
	 */
	public void notifyUserInfoChanged(Object data)
	{
		for (IUserInfoChangedListener puicl : userInfoChangedListeners)
			puicl.onUserInfoChanged(data);
	}

	/**
	 * Same as passing null data, and the stored user is left as is.
	 */
	public void notifyUserInfoChanged()
	{
		for (IUserInfoChangedListener puicl : userInfoChangedListeners)
			puicl.onUserInfoChanged(null);
	}

	/**
	 * Sets the user and notifies listeners with null data. A null user also clears the cookies.
	 */
	public void notifyUserInfoChanged(final UserDetail user)
	{
		notifyUserInfoChanged(user, null);
	}

	/**
	 * A null user means logout. Cookies are cleared first, so a later tryToLogin finds no session.
	 * The user is set before notifying, so listeners see the new getUser_2().
	 */
	public void notifyUserInfoChanged(final UserDetail user, Object data)
	{
		if (user == null)
		{
			NetService.getCookieStore().clear();
		}
		
		setUser(user);
		
		for (IUserInfoChangedListener puicl : userInfoChangedListeners)
			puicl.onUserInfoChanged(data);
	}

	private IUserInfoChangedListener messagePollingUserChangedListener;

	/**
	 * 用于消息提醒数变化事件
	 */
	public interface IMessageRemindCountChangeListener
	{
		/**
		 * 
		 * @param count
		 *            消息提醒数
		 * @param remindFlag
		 *            消息标志（关于消息哪块的）
		 */
		void onMessageRemindCountChange(int count, int remindFlag);
	}

	private ConcurrentLinkedQueue<Core.IMessageRemindCountChangeListener> messageRemindCountChangeListeners = new ConcurrentLinkedQueue<Core.IMessageRemindCountChangeListener>();

	public void addMessageRemindCountChangeListener(IMessageRemindCountChangeListener messageRemindCountChangeListener)
	{
		if (!messageRemindCountChangeListeners.contains(messageRemindCountChangeListener))
			messageRemindCountChangeListeners.add(messageRemindCountChangeListener);
	}

	public void removeMessageRemindCountChangeListener(IMessageRemindCountChangeListener messageRemindCountChangeListener)
	{
		messageRemindCountChangeListeners.remove(messageRemindCountChangeListener);
	}

	public void clearMessageRemindCountChangeLisnteners()
	{
		messageRemindCountChangeListeners.clear();
	}

	/**
	 * remindFlag tells listeners which message area the count belongs to. Every registered
	 * listener gets every change.
	 */
	public void notifyMessageRemindCountChange(int count, int remindFlag)
	{
		for (IMessageRemindCountChangeListener mrccl : messageRemindCountChangeListeners)
			mrccl.onMessageRemindCountChange(count, remindFlag);

	}

	private SparseBooleanArray newestStatusArray = new SparseBooleanArray();
	
	public static interface IApkDownloadListener{
		void onNotify(int process);
	}
	
	/**
	 * A plain LinkedList. Listeners must not add or remove themselves inside onNotify, or the loop
	 * in notifyApkDownloadNotify throws ConcurrentModificationException.
	 */
	private List<IApkDownloadListener> apkDownloadListeners = new LinkedList<IApkDownloadListener>();
	
	public void addApkDownloadListener(IApkDownloadListener apkDownloadListener)
	{
		if (!apkDownloadListeners.contains(apkDownloadListener))
			apkDownloadListeners.add(apkDownloadListener);
	}

	public void removeApkDownloadListener(IApkDownloadListener apkDownloadListener)
	{
		apkDownloadListeners.remove(apkDownloadListener);
	}

	public void clearApkDownloadListeners()
	{
		apkDownloadListeners.clear();
	}
	
	/**
	 * process is passed unchanged to each listener in registration order.
	 */
	public void notifyApkDownloadNotify(int process)
	{
		for (IApkDownloadListener apkDownloadListener : apkDownloadListeners)
			apkDownloadListener.onNotify(process);
	}

	public static interface IDataBusListener
	{
		void onCoreDataBusNotify(DataType type, Object data);
	}

	/**
	 * Maps a DataType's string to its listeners. Lists are created on first add and are never
	 * removed, even when they become empty.
	 */
	private Map<String, List<IDataBusListener>> dataBusMap = new HashMap<String, List<IDataBusListener>>();

	/**
	 * For example, the first add for HOME creates the "home" list. A repeat add of the same
	 * listener is ignored.
	 */
	public void addDataListener(DataType type, IDataBusListener dataListener)
	{
		String key = type.toString();
		List<IDataBusListener> listeners = dataBusMap.get(key);
		if (null == listeners)
		{
			listeners = new ArrayList<Core.IDataBusListener>();
			dataBusMap.put(key, listeners);
		}
		if (!listeners.contains(dataListener))
		{
			listeners.add(dataListener);
		}
	}

	public void removeDataListener(DataType type, IDataBusListener dataListener)
	{
		String key = type.toString();
		List<IDataBusListener> listeners = dataBusMap.get(key);
		if (null != listeners)
		{
			listeners.remove(dataListener);
		}
	}

	/**
	 * Only listeners registered under the same DataType are called. A type with no listeners is a
	 * no-op. The list is an ArrayList, so listeners must not change their registration inside the
	 * callback.
	 */
	public void notifyDataBusChanged(DataType type, Object data)
	{
		String key = type.toString();
		List<IDataBusListener> listeners = dataBusMap.get(key);
		if (null != listeners)
		{
			for (IDataBusListener listener : listeners)
			{
				listener.onCoreDataBusNotify(type, data);
			}
		}

	}

}
