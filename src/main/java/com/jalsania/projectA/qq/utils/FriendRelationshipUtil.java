/*
 * Turns a user's relationship bit field into a follow button's look and lets that button follow or
 * unfollow the user over the network. renderFriendRelationship draws the button through
 * innerShowFriendRelationship and then installs a click listener. A click goes through
 * innerChangeFriendRelationshipCallback, which asks for confirmation only before unfollowing.
 * innerChangeFriendRelationship then calls NetService; on success it flips the ATTENTION bit on
 * the same User object and redraws the button. The logged-in user from Core is read again at each
 * step, and with nobody logged in a click opens LoginActivity instead.
 */
package com.jalsania.projectA.qq.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

/**
 *个人中心的用户间关系类<br>
 * 
 */
public class FriendRelationshipUtil {
	/** 关注 */
	public static final int ATTENTION = 1;
	/** 粉丝 */
	public static final int FAN = 2;
	/**
	 * Codes returned by getRelationshipCode, separate from the ATTENTION/FAN bits: ATTENTION and
	 * FAN share the values 1 and 2 with those bits, BOTH equals both bits set (3), and IS_ME has
	 * no bit counterpart.
	 */
	public static final int RELATIONSHIP_CODE_NO = 0;
	public static final int RELATIONSHIP_CODE_ATTENTION = 1;
	public static final int RELATIONSHIP_CODE_FAN = 2;
	public static final int RELATIONSHIP_CODE_BOTH = 3;
	public static final int RELATIONSHIP_CODE_IS_ME = 4;

	/**
	 * 是否已关注
	 * 
	 * @param user 目标用户
	 */
	public static boolean isFollowing(User user) {
		// Bit test: relationship 1 or 3 gives true, 0 or 2 gives false.
		return (user.relationship & ATTENTION) == ATTENTION;
	}

	/**
	 * Gives NO whenever nobody is logged in, whatever the bits say. When logged in, it gives IS_ME
	 * if the ids match, otherwise a code taken from the two low bits: 3 gives BOTH, 1 ATTENTION, 2
	 * FAN, 0 NO. Higher bits are ignored, so 5 gives ATTENTION.
	 */
	public static int getRelationshipCode(User user) {
		int code = RELATIONSHIP_CODE_NO;
		UserDetail self = Core.getInstance().getUser_2();
		if (self != null) {
			if (user != null && self != null && user.id == self.id) {
				code = RELATIONSHIP_CODE_IS_ME;
			} else {
				int relationship = user.relationship;
				// The two-bit case must be tested first; otherwise 3 would stop at the ATTENTION
				// branch.
				if ((relationship & ATTENTION) == ATTENTION
						&& (relationship & FAN) == FAN) {
					code = RELATIONSHIP_CODE_BOTH;
				} else if ((relationship & ATTENTION) == ATTENTION) {
					code = RELATIONSHIP_CODE_ATTENTION;
				} else if ((relationship & FAN) == FAN) {
					code = RELATIONSHIP_CODE_FAN;
				}
			}
		}
		return code;
	}

	/**
	 * FAN and NO share the "+关注" label because in both cases the current user does not follow yet;
	 * an unknown code yields an empty string.
	 */
	public static String getRelationshipName(int relationshipCode) {
		String relationshipName = "";
		switch (relationshipCode) {
		case RELATIONSHIP_CODE_ATTENTION:
			relationshipName = "已关注";
			break;
		case RELATIONSHIP_CODE_FAN:
			relationshipName = "+关注";
			break;
		case RELATIONSHIP_CODE_BOTH:
			relationshipName = "互相关注";
			break;
		case RELATIONSHIP_CODE_NO:
			relationshipName = "+关注";
			break;
		case RELATIONSHIP_CODE_IS_ME:
			relationshipName = "自己";
			break;
		default:
			break;
		}
		return relationshipName;
	}

	public static String getRelationshipName(User friend) {
		int relationshipCode = getRelationshipCode(friend);
		return getRelationshipName(relationshipCode);
	}

	/**
	 * 改变好友关系
	 * 
	 * @param friend
	 * @param followingUserButton
	 * @param normalBackgroundResourceId
	 * @param blueBackgroundResouceId
	 */
	private static void innerChangeFriendRelationship(final Activity activity,
			final TextView followingUserButton, final User friend,
			final int normalBackgroundResourceId,
			final int blueBackgroundResouceId) {
		UserDetail self = Core.getInstance().getUser_2();
		if (self == null) {
			LoginActivity.open(activity);
		} else {
			// The ATTENTION bit decides the action: ATTENTION and BOTH unfollow, NO and FAN
			// follow, and IS_ME sends no request.
			int relationshipCode = getRelationshipCode(friend);
			switch (relationshipCode) {
			case RELATIONSHIP_CODE_ATTENTION:
			case RELATIONSHIP_CODE_BOTH:
				NetService.removeFollowing(null, friend.id,
						new NetHandler<Entity>() {
							@Override
							public void onFailure(NetResult netResult,
									Object extra) {
								UniversalDialog.showDefailtDialog(
										activity,
										activity.getResources().getString(
												R.string.user_friend_remove_follow_failure));
							}

							@Override
							public void onSuccess(NetResult netResult,
									Entity entity, Object extra) {
								UniversalDialog
										.showDefailtDialog(
												activity,
												activity.getResources()
														.getString(
																R.string.user_friend_remove_follow_success));
								// XOR clears the bit because this branch only runs when it was
								// set: 3 (BOTH) becomes 2 (FAN), and 1 becomes 0.
								friend.relationship ^= ATTENTION;
								// Only the text and background are redrawn; the listener already
								// on the button reads friend at click time, so the next click sees
								// the new bit.
								innerShowFriendRelationship(activity,
										followingUserButton, friend,
										normalBackgroundResourceId,
										blueBackgroundResouceId);
							}
						});
				break;
			case RELATIONSHIP_CODE_NO:
			case RELATIONSHIP_CODE_FAN:
				NetService.followingUser(null, friend.id,
						new NetHandler<Entity>() {
							@Override
							public void onFailure(NetResult netResult,
									Object extra) {
								UniversalDialog
										.showDefailtDialog(
												activity,
												activity.getResources()
														.getString(
																R.string.user_friend_follow_user_failure));
							}

							@Override
							public void onSuccess(NetResult netResult,
									Entity entity, Object extra) {
								UniversalDialog
										.showDefailtDialog(
												activity,
												activity.getResources()
														.getString(
																R.string.user_friend_follow_user_success));
								// OR sets the bit: 2 (FAN) becomes 3 (BOTH), and 0 becomes 1.
								friend.relationship |= ATTENTION;
								innerShowFriendRelationship(activity,
										followingUserButton, friend,
										normalBackgroundResourceId,
										blueBackgroundResouceId);
							}
						});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 改变好友关系回调
	 * 
	 * @param friend
	 * @param followingUserButton
	 * @param normalBackgroundResourceId
	 * @param blueBackgroundResouceId
	 */
	private static void innerChangeFriendRelationshipCallback(
			final Activity activity, final TextView followingUserButton,
			final User friend, final int normalBackgroundResourceId,
			final int blueBackgroundResouceId) {
		UserDetail self = Core.getInstance().getUser_2();
		if (self == null) {
			LoginActivity.open(activity);
		} else {
			// Only unfollowing asks for confirmation; confirming calls
			// innerChangeFriendRelationship, which checks login again and recomputes the code at
			// that moment.
			int relationshipCode = getRelationshipCode(friend);
			switch (relationshipCode) {
			case RELATIONSHIP_CODE_ATTENTION:
			case RELATIONSHIP_CODE_BOTH:
				// 取消关注
				UniversalConfirmDialog tips = new UniversalConfirmDialog(
						activity, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								innerChangeFriendRelationship(activity,
										followingUserButton, friend,
										normalBackgroundResourceId,
										blueBackgroundResouceId);
							}
						});
				tips.showDialog(Core
						.getInstance()
						.getResources()
						.getString(R.string.user_friend_confirm_cancel_attention));
				break;
			default:
				// Follow requests go straight through; IS_ME also lands here, and
				// innerChangeFriendRelationship does nothing for it.
				innerChangeFriendRelationship(activity, followingUserButton,
						friend, normalBackgroundResourceId,
						blueBackgroundResouceId);
				break;
			}
		}
	}

	/**
	 * 设置好友关系显示
	 * 
	 * @param friend
	 * @param followingUserButton
	 */
	public static void renderFriendRelationship(final Activity activity,
			final TextView followingUserButton, final User friend) {
		// Uses the clickable selector drawables as the normal and blue backgrounds.
		renderFriendRelationship(activity, followingUserButton, friend,
				R.drawable.layout_individual_item_clickable_selector,
				R.drawable.layout_individual_item_clickable_selector_blue);
	}

	/**
	 * 设置好友关系显示
	 * 
	 * @param friend
	 * @param followingUserButton
	 * @param normalBackgroundResourceId
	 * @param blueBackgroundResouceId
	 */
	public static void renderFriendRelationship(final Activity activity,
			final TextView followingUserButton, final User friend,
			final int normalBackgroundResourceId,
			final int blueBackgroundResouceId) {
		// With a null button or friend, nothing is drawn and no listener is set.
		if (followingUserButton != null && friend != null) {
			innerRenderFriendRelationship(activity, followingUserButton,
					friend, normalBackgroundResourceId,
					blueBackgroundResouceId);
		}
	}

	/**
	 * 设置好友关系显示
	 * 
	 * @param friend
	 * @param followingUserButton
	 * @param normalBackgroundResourceId
	 * @param blueBackgroundResouceId
	 */
	private static void innerRenderFriendRelationship(final Activity activity,
			final TextView followingUserButton, final User friend,
			final int normalBackgroundResourceId,
			final int blueBackgroundResouceId) {
		// 显示好友关系
		innerShowFriendRelationship(activity, followingUserButton, friend,
				normalBackgroundResourceId, blueBackgroundResouceId);

		// Replaces any earlier listener, so re-rendering the same button for another user rebinds
		// it to that user.
		followingUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				innerChangeFriendRelationshipCallback(activity,
						followingUserButton, friend, normalBackgroundResourceId,
						blueBackgroundResouceId);
			}
		});
	}

	/**
	 * 显示好友关系
	 * 
	 * @param followingUserButton
	 * @param normalBackgroundResourceId
	 * @param blueBackgroundResouceId
	 */
	private static void innerShowFriendRelationship(final Activity activity,
			final TextView followingUserButton, final User friend,
			final int normalBackgroundResourceId,
			final int blueBackgroundResouceId) {
		int relationshipCode = getRelationshipCode(friend);
		if (Core.getInstance().getUser_2() == null
				&& relationshipCode != RELATIONSHIP_CODE_NO) {
			Log.e("Individual", "没登录但是后端返回的数据不是00而是："
					+ friend.relationship);
			renderAddAttention(followingUserButton, blueBackgroundResouceId);
		} else {
			// ATTENTION and BOTH get the gray text on the normal background, NO and FAN get the
			// blue "+关注" look, and IS_ME hides the button.
			switch (relationshipCode) {
			case RELATIONSHIP_CODE_ATTENTION:
				renderJustAttention(followingUserButton,
						normalBackgroundResourceId);
				break;
			case RELATIONSHIP_CODE_FAN:
				renderAddAttention(followingUserButton,
						blueBackgroundResouceId);
				break;
			case RELATIONSHIP_CODE_BOTH:
				renderBothAttentionAndFan(followingUserButton,
						normalBackgroundResourceId);
				break;
			case RELATIONSHIP_CODE_NO:
				renderAddAttention(followingUserButton,
						blueBackgroundResouceId);
				break;
			case RELATIONSHIP_CODE_IS_ME:
				renderIsMe(followingUserButton);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示[+关注]按钮
	 * 
	 * @param followingUserButton
	 * @param blueBackgroundResouceId
	 */
	private static void renderAddAttention(TextView followingUserButton,
			int blueBackgroundResouceId) {
		followingUserButton.setVisibility(View.VISIBLE);
		followingUserButton.setText(Core.getInstance().getResources()
				.getString(R.string.user_friend_add_attention));
		// A resource id of 0 or below leaves the current color and background alone; only the text
		// and visibility change.
		if (blueBackgroundResouceId > 0) {
			followingUserButton.setTextColor(Core.getInstance().getResources()
					.getColor(R.color.blue));
			followingUserButton.setBackgroundResource(blueBackgroundResouceId);
		}
	}

	/**
	 * 显示[已关注]按钮
	 * 
	 * @param followingUserButton
	 * @param normalBackgroundResourceId
	 */
	private static void renderJustAttention(TextView followingUserButton,
			int normalBackgroundResourceId) {
		followingUserButton.setVisibility(View.VISIBLE);
		followingUserButton.setText(Core.getInstance().getResources()
				.getString(R.string.user_friend_just_attention));
		// As in renderAddAttention, pass 0 to skip the gray styling.
		if (normalBackgroundResourceId > 0) {
			followingUserButton.setTextColor(Core.getInstance().getResources()
					.getColor(R.color.universal_gray));
			followingUserButton
					.setBackgroundResource(normalBackgroundResourceId);
		}
	}

	/**
	 * 显示[互相关注]按钮
	 * 
	 * @param followingUserButton
	 * @param normalBackgroundResourceId
	 */
	private static void renderBothAttentionAndFan(TextView followingUserButton,
			int normalBackgroundResourceId) {
		followingUserButton.setVisibility(View.VISIBLE);
		followingUserButton.setText(Core.getInstance().getResources()
				.getString(R.string.user_friend_both_attention_and_fan));
		if (normalBackgroundResourceId > 0) {
			followingUserButton.setTextColor(Core.getInstance().getResources()
					.getColor(R.color.universal_gray));
			followingUserButton
					.setBackgroundResource(normalBackgroundResourceId);
		}
	}

	/**
	 * 显示自己
	 * 
	 * @param followingUserButton
	 * 
	 */
	private static void renderIsMe(TextView followingUserButton) {
		// GONE frees the layout space; each other render method sets VISIBLE again.
		followingUserButton.setVisibility(View.GONE);
	}
}
