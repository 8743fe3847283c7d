/*
 * Holds constants shared across the app: log tags, statistics event IDs paired with Chinese
 * labels, notification request types and reminder-count types. Each event _ID constant is followed
 * directly by a _LABEL constant that describes the same event. The integer groups use separate
 * ranges, 1–2 for notification types and 10–13 for reminder counts, so a value from one group
 * never equals a value from the other.
 */
package com.jalsania.projectA.qq.constant;

public class CommonConstant {
	/** 登录通知的tag */
	public static final String TAG_NOTIFY_LOGIN = "login";
	/** 统计出错时的日志tag */
	public static final String TAG_LOG_STAT = "Stat";

	// ------------------------------------事件统计id及label----------------------------------------------//

	/** 发表话题按钮 */
	public static final String EVENT_CLICK_SUBMIT_TOPIC_BUTTON_ID = "clickSubmitTopicButton";
	/**
	 * This label is the readable text for the ID above: clicking the submit-topic button. When
	 * either the ID or the label changes, keep the pair in step.
	 */
	public static final String EVENT_CLICK_SUBMIT_TOPIC_BUTTON_LABEL = "点击提交话题按钮";

	/** 点击推荐活动 */
	public static final String EVENT_CLICK_RECOMMEND_ACTIVITY_ID = "clickRecommendActivity";
	public static final String EVENT_CLICK_RECOMMEND_ACTIVITY_LABEL = "点击推荐活动";

	/** 点击推荐话题 */
	public static final String EVENT_CLICK_RECOMMEND_TOPIC_ID = "clickRecommendTopic";
	public static final String EVENT_CLICK_RECOMMEND_TOPIC_LABEL = "点击推荐话题";

	/** 提交评论按钮*/
	public static final String EVENT_SUBMIT_COMMENT_ID = "submitComment";
	/**
	 * The label reads "post comment" and the ID reads submitComment; both name the same event.
	 */
	public static final String EVENT_SUBMIT_COMMENT_LABEL = "发表评论";

	/** 进入发表话题页面按钮 */
	public static final String EVENT_ENTER_SUBMIT_TOPIC_PAGE_ID = "enterSubmitTopicPage";
	public static final String EVENT_ENTER_SUBMIT_TOPIC_PAGE_LABEL = "进入发表话题页面";

	/** 登录按钮*/
	public static final String EVENT_CLICK_LOGIN_BUTTON_ID = "clickLoginButton";
	public static final String EVENT_CLICK_LOGIN_BUTTON_LABEL = "点击登录按钮";

	/** 进入登录页面按钮 */
	public static final String EVENT_ENTER_LOGIN_PAGE_ID = "enterLoginPage";
	/**
	 * The _PAGE_ID constants mark entering a page, while the _BUTTON_ID constants mark clicking a
	 * button. Here the label reads "enter login page".
	 */
	public static final String EVENT_ENTER_LOGIN_PAGE_LABEL = "进入登录页面";

	/** 注册按钮*/
	public static final String EVENT_CLICK_REGIST_BUTTON_ID = "clickRegistButton";
	public static final String EVENT_CLICK_REGIST_BUTTON_LABEL = "点击注册按钮";

	/** 进入注册页面按钮 */
	public static final String EVENT_ENTER_REGIST_PAGE_ID = "enterRegistPage";
	public static final String EVENT_ENTER_REGIST_PAGE_LABEL = "进入注册页面";

	/** 点击搜索按钮*/
	public static final String EVENT_CLICK_SEARCH_TOPIC_ID = "searchTopic";
	/**
	 * The label narrows the event to the search button on the home page, which the ID searchTopic
	 * does not say.
	 */
	public static final String EVENT_CLICK_SEARCH_TOPIC_LABEL = "点击首页的搜索按钮";
	/** 点击搜索页面的话题*/
	public static final String EVENT_CLICK_SEARCH_TOPIC_ITEM_ID = "searchTopicItem";
	public static final String EVENT_CLICK_SEARCH_TOPIC_ITEM_LABEL = "点击搜索页面的话题";
	
	/** 点击我的爆照按钮*/
	public static final String EVENT_CLICK_MY_CUTE_ID = "myCute";
	public static final String EVENT_CLICK_MY_CUTE_LABEL = "点击我的爆照按钮";
	/** TA的爆照按钮*/
	public static final String EVENT_CLICK_TA_CUTE_ID = "taCute";
	public static final String EVENT_CLICK_TA_CUTE_LABEL = "点击TA的爆照按钮";
	/** 发布圈联萌*/
	public static final String EVENT_SUBMIT_CUTE_ID = "submitCute";
	/**
	 * The label means publishing a 圈联萌 post, the same term that appears in the role codes of
	 * RoleUtils.
	 */
	public static final String EVENT_SUBMIT_CUTE_LABEL = "发布圈联萌";
	
	/** 点击小说分类按钮*/
	public static final String EVENT_CLICK_NOVEL_CATEGORY_ID = "novelCategoryTab";
	public static final String EVENT_CLICK_NOVEL_CATEGORY_LABEL = "点击小说分类按钮";
	
	/** 广告点击*/
	public static final String EVENT_CLICK_AD_ID = "clickAD";
	/**
	 * The label simply reads "click ad" for the clickAD ID.
	 */
	public static final String EVENT_CLICK_AD_LABEL = "点击广告";
	/** 点击进入圈圈按钮*/
	public static final String EVENT_CLICK_ENTER_QQ_BUTTON_ID = "clickEnterQQButton";
	public static final String EVENT_CLICK_ENTER_QQ_BUTTON_LABEL = "点击进入圈圈按钮";

	/** 手机爆照点击查看大图*/
	public static final String EVENT_CLICK_MOBILE_CUTE_WATCH_BIG_IMAGE_ID = "mobileCuteWatchBigImage";
	public static final String EVENT_CLICK_MOBILE_CUTE_WATCH_BIG_IMAGE_LABEL = "手机爆照点击查看大图";
	/** 圈联萌点击查看大图*/
	public static final String EVENT_CLICK_QUALITY_CUTE_WATCH_BIG_IMAGE_ID = "qualityCuteWatchBigImage";
	/**
	 * The label names viewing the large image of a 圈联萌 post, the counterpart of the mobile-photo
	 * pair just above.
	 */
	public static final String EVENT_CLICK_QUALITY_CUTE_WATCH_BIG_IMAGE_LABEL = "圈联萌点击查看大图";

	// ------------------------------------通知类型----------------------------------------------//
	/** 查询最新的消息请求通知类型 */
	public static final int NOTIFY_TAG_MESSAGE = 1;
	/** 查询最新的版本更新请求通知类型 */
	public static final int NOTIFY_TAG_CHECK_VERSION = 2;

	// --------------------------------------------------------------------------------//
	/**选择提醒数量类型-有新版本需更新**/
	public static final int NUMBER_DOWNLOAD_NEW_VERSION=10;
	/**选择提醒数量类型-有新消息**/
	public static final int NUMBER_NEWS_MESSAGE_NOTIFICATION=11;
	/**选择提醒数量类型-有新粉丝消息**/
	public static final int NUMBER_FANS_MESSAGE_NOTIFICATION=12;
	/**选择提醒数量类型-有新系统消息**/
	public static final int NUMBER_SYSTEM_MESSAGE_NOTIFICATION=13;
}
