package com.jalsania.projectA.qq.main.message.parser;

import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.UCUserFriend;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.utils.DateHelper;

/**
 * 提示信息 调试数据
 * 
 */
public class MessageTemp {

	/**
	 * Each sample gets its own id, counting up from 1001, and unreadedMsgNum 1.
	 */
	public static GroupMessage getNotificationTopicMessage() {
		GroupMessage message = new GroupMessage();
		message.id = 1001;
		// The first three samples use a fixed time string. The rest take
		// DateHelper.getNowFullTime(), so their time changes on every call.
		message.time = "2014-03-12 10:10:10";
		message.title = "发一个全新的话题";
		message.content = "发一个全新的话题";
		message.type = 1001;
		message.unreadedMsgNum = 1;
		return message;
	}

	public static GroupMessage getNotificationUrlMessage() {
		GroupMessage message = new GroupMessage();
		message.id = 1002;
		message.time = "2014-03-12 10:10:10";
		message.title = "这是一个URL";
		message.content = "这是一个URL";
		message.url = "http://www.baidu.com";
		// Same title and content as getPanelUrlMessage. Only the type, 1101 against 1100, and the
		// url set them apart.
		message.type = 1101;
		message.unreadedMsgNum = 1;
		return message;
	}

	public static GroupMessage getPanelUrlMessage() {
		GroupMessage message = new GroupMessage();
		message.id = 1003;
		message.time = "2014-03-13 15:40:00";
		message.title = "这是一个URL";
		message.content = "这是一个URL";
		message.url = "http://www.google.com";
		message.type = 1100;
		message.unreadedMsgNum = 1;
		return message;
	}

	public static GroupMessage getAtMessage() {
		GroupMessage groupMessage = new GroupMessage();
		groupMessage.id = 1004;
		groupMessage.title = "@@@@@";
		groupMessage.content = "@@@@@";
		groupMessage.type = 51;
		groupMessage.time = DateHelper.getNowFullTime();
		groupMessage.unreadedMsgNum = 1;
		return groupMessage;
	}

	public static GroupMessage getCommentTopicMessage() {
		GroupMessage groupMessage = new GroupMessage();
		groupMessage.id = 1005;
		groupMessage.title = "Comment topic";
		groupMessage.content = "Comment topic";
		groupMessage.type = 20;
		groupMessage.time = DateHelper.getNowFullTime();
		groupMessage.unreadedMsgNum = 1;
		return groupMessage;
	}

	public static GroupMessage getCommentFloorMessage() {
		GroupMessage groupMessage = new GroupMessage();
		groupMessage.id = 1006;
		groupMessage.title = "Comment Floor";
		groupMessage.content = "Comment Floor";
		groupMessage.type = 21;
		groupMessage.time = DateHelper.getNowFullTime();
		groupMessage.unreadedMsgNum = 1;
		// Only this sample sets a floor. Its author has just a userName, and the other author
		// fields keep their defaults.
		Floor floor = new Floor();
		floor.author = new UserDetail();
		floor.author.userName = "哈哈";
		groupMessage.floor = floor;
		return groupMessage;
	}

	public static GroupMessage getDispassTopicMessage() {
		GroupMessage groupMessage = new GroupMessage();
		groupMessage.id = 1007;
		groupMessage.title = "Dispass Topic";
		groupMessage.content = "Dispass Topic";
		groupMessage.type = 39;
		groupMessage.time = DateHelper.getNowFullTime();
		groupMessage.unreadedMsgNum = 1;
		return groupMessage;
	}

	public static GroupMessage getDispassCommentMessage() {
		GroupMessage groupMessage = new GroupMessage();
		groupMessage.id = 1008;
		groupMessage.title = "Dispass Comment";
		groupMessage.content = "Dispass Comment";
		groupMessage.type = 41;
		groupMessage.time = DateHelper.getNowFullTime();
		groupMessage.unreadedMsgNum = 1;
		return groupMessage;
	}

	/**
	 * Type 31 with a user, so FansMessageParser's same-user rule applies. user.id is never set, so
	 * any two of these samples have equal user ids and combine.
	 */
	public static GroupMessage getFansMessage() {
		UserDetail user = new UserDetail();
		user.avatar = "http://img.example/upload/uc/20140310/1394436874766_3.png";
		user.blood = "A";
		user.city = "广州";
		user.gender = 1;
		GroupMessage groupMessage = new GroupMessage();
		groupMessage.id = 1009;
		groupMessage.user = user;
		groupMessage.type = 31;
		groupMessage.time = DateHelper.getNowFullTime();
		groupMessage.unreadedMsgNum = 1;
		return groupMessage;
	}

	/**
	 * Unlike the user in getFansMessage, this one sets duoduoId, the same value as FriendTemp's
	 * current-user entry.
	 */
	public static UCUserFriend getUserFriend() {
		UserDetail user = new UserDetail();
		user.avatar = "http://img.example/upload/uc/20140310/1394436874766_3.png";
		user.blood = "A";
		user.city = "广州";
		user.gender = 1;
		user.duoduoId = "10007712";
		UCUserFriend userFriend = new UCUserFriend();
		userFriend.friend = user;
		return userFriend;
	}
}
