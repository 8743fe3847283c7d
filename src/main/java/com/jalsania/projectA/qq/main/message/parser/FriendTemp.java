package com.jalsania.projectA.qq.main.message.parser;

import com.jalsania.projectA.qq.data.entity.UCUserFriend;
import com.jalsania.projectA.qq.data.entity.UCUserFriends;
import com.jalsania.projectA.qq.data.entity.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注用户数据，调试数据
 * 
 */
public class FriendTemp {
	/**
	 * Builds one friend per relationship: unset, 1, 2, 3, and the current user's own entry, in
	 * that list order.
	 */
	public static UCUserFriends getAttentionFriends() {
		UCUserFriends ucUserFriends = new UCUserFriends();
		List<UCUserFriend> ucUserFriendList = new ArrayList<UCUserFriend>();
		UCUserFriend noFriend = getRelationshipNoFriend(); // 无关注关系
		UCUserFriend justAttentionFriend = getRelationshipJustAttentionFriend(); // 我关注对方
		UCUserFriend justFanFriend = getRelationshipJustFanFriend(); // 对方关注我
		UCUserFriend bothFriend = getRelationshipBothFriend(); // 双方互相关注
		UCUserFriend meFriend = getRelationshipIsMeFriend(); // 就是我自己
		ucUserFriendList.add(noFriend);
		ucUserFriendList.add(justAttentionFriend);
		ucUserFriendList.add(justFanFriend);
		ucUserFriendList.add(bothFriend);
		ucUserFriendList.add(meFriend);
		ucUserFriends.friendList = ucUserFriendList;
		return ucUserFriends;
	}

	/**
	 * Only this entry sets an avatar, and it leaves relationship at its default.
	 */
	private static UCUserFriend getRelationshipNoFriend() {
		UCUserFriend ucUserFriend = new UCUserFriend();
		UserDetail userDetail = new UserDetail();
		// The first four entries share id 10000302. Only duoduoId and relationship tell them
		// apart.
		userDetail.id = 10000302;
		userDetail.avatar = "http://img.example/upload/uc/20140310/1394436874766_3.png";
		userDetail.age = 10;
		userDetail.duoduoId = "10007713";
		ucUserFriend.friend = userDetail;
		// Every entry carries the same fixed lastUpdateTime string.
		ucUserFriend.lastUpdateTime = "2014-01-14 10:10:10";
		return ucUserFriend;
	}

	private static UCUserFriend getRelationshipJustAttentionFriend() {
		UCUserFriend ucUserFriend = new UCUserFriend();
		UserDetail userDetail = new UserDetail();
		userDetail.id = 10000302;
		userDetail.relationship = 1;
		userDetail.age = 10;
		userDetail.duoduoId = "10007714";
		ucUserFriend.friend = userDetail;
		ucUserFriend.lastUpdateTime = "2014-01-14 10:10:10";
		return ucUserFriend;
	}

	private static UCUserFriend getRelationshipJustFanFriend() {
		UCUserFriend ucUserFriend = new UCUserFriend();
		UserDetail userDetail = new UserDetail();
		userDetail.id = 10000302;
		userDetail.relationship = 2;
		userDetail.age = 10;
		userDetail.duoduoId = "10007715";
		ucUserFriend.friend = userDetail;
		ucUserFriend.lastUpdateTime = "2014-01-14 10:10:10";
		return ucUserFriend;
	}

	private static UCUserFriend getRelationshipBothFriend() {
		UCUserFriend ucUserFriend = new UCUserFriend();
		UserDetail userDetail = new UserDetail();
		userDetail.id = 10000302;
		userDetail.relationship = 3;
		userDetail.age = 10;
		userDetail.duoduoId = "10007716";
		ucUserFriend.friend = userDetail;
		ucUserFriend.lastUpdateTime = "2014-01-14 10:10:10";
		return ucUserFriend;
	}

	private static UCUserFriend getRelationshipIsMeFriend() {
		UCUserFriend ucUserFriend = new UCUserFriend();
		UserDetail userDetail = new UserDetail();
		// The only entry with id 10000303. Its duoduoId equals the one in
		// MessageTemp.getUserFriend.
		userDetail.id = 10000303;
		userDetail.relationship = 3;
		userDetail.age = 10;
		userDetail.duoduoId = "10007712";
		ucUserFriend.friend = userDetail;
		ucUserFriend.lastUpdateTime = "2014-01-14 10:10:10";
		return ucUserFriend;
	}
}
