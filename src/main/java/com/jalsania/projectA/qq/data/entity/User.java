/*
 * Carries a user's profile fields, including the copies of name, avatar and signature that are
 * still under review, and can travel in a Parcel between Android components. Two derived getters
 * are kept out of fastjson output so they are not written back as fields.
 */
package com.jalsania.projectA.qq.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户基本信息
 */
public class User extends Entity implements Parcelable {

	private static final long serialVersionUID = 1L;

	public int id;
	/** 多多号 */
	public String duoduoId;
	/** 备注名 */
	public String remarkName;
	public int level;
	/** 粉丝数 */
	public int followerCount;
	/** 关注数 */
	public int followingCount;
	/** 用户名，可含html */
	public String userName;
	/** 审核中的用户名 */
	public String newUserName;
	public String avatar;
	/** 审核中的头像 */
	public String newAvatar;
	public String signature;
	/** 审核中的签名 */
	public String newSignature;
	/** 0 男，1 女 */
	public int gender;
	/** 1 我关注的，2 关注我的，3 互相关注 */
	public int relationship;

	public User() {
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * 去掉html后的用户名
	 */
	@JSONField(serialize = false)
	public String getUserNameFromHtml() {
		// Strips markup by rendering userName with Html.fromHtml and taking its plain text, so
		// "<b>Ann</b>" becomes "Ann". A null name gives an empty string.
		return userName == null ? "" : Html.fromHtml(userName).toString();
	}

	/**
	 * 用于标题前缀：他/她
	 */
	@JSONField(serialize = false)
	public String getUserGender() {
		// Any gender other than UserDetail.USER_GENDER_FEMALE, including an unset field, yields 他.
		return gender == UserDetail.USER_GENDER_FEMALE ? "她" : "他";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that createFromParcel must read back exactly. A new
		// field has to go at the same spot in both places.
		dest.writeInt(id);
		dest.writeString(duoduoId);
		dest.writeString(remarkName);
		dest.writeInt(level);
		dest.writeInt(followerCount);
		dest.writeInt(followingCount);
		dest.writeString(userName);
		dest.writeString(newUserName);
		dest.writeString(avatar);
		dest.writeString(newAvatar);
		dest.writeString(signature);
		dest.writeString(newSignature);
		dest.writeInt(gender);
		dest.writeInt(relationship);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

		@Override
		public User createFromParcel(Parcel source) {
			// Reads in the same order writeToParcel wrote. A mismatch would shift every later
			// value into the wrong field.
			User user = new User();
			user.id = source.readInt();
			user.duoduoId = source.readString();
			user.remarkName = source.readString();
			user.level = source.readInt();
			user.followerCount = source.readInt();
			user.followingCount = source.readInt();
			user.userName = source.readString();
			user.newUserName = source.readString();
			user.avatar = source.readString();
			user.newAvatar = source.readString();
			user.signature = source.readString();
			user.newSignature = source.readString();
			user.gender = source.readInt();
			user.relationship = source.readInt();
			return user;
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
