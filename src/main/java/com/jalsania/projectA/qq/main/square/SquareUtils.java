/*
 * Wires the bottom toolbars of square and novel detail views (follow, like, leave-word, share and
 * collect buttons) to network calls and dialogs. Each click listener first checks
 * Core.getInstance().getUser_2() and opens the login screen when it is null. Otherwise the
 * listener sends a NetService request, and the success handler updates the shared model object
 * (User.relationship, Square.flowerCount and canFlower, NovelDetail.hasCollected) before redrawing
 * the button. A successful like or collect can lead to a share prompt, which is shown only while
 * hasShowShareWhenFavour() is false. Sharing snapshots the given ImageView into a ShareDialog.
 */
package com.jalsania.projectA.qq.main.square;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.valmetro.anynet.Callback;
import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.NovelDetail;
import com.jalsania.projectA.qq.data.entity.Square;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordActivity;
import com.jalsania.projectA.qq.utils.SharePreferencesUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.share.CommonShareable;
import com.jalsania.projectA.qq.utils.share.ShareDialog;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.share.coyp.CopySharer;
import com.jalsania.projectA.qq.utils.share.sms.SmsSharer;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class SquareUtils {
	
	private static String sharePreferencesString = "square_share_prefer";
	/**
	 * Preference key read by hasShowShareWhenFavour and handed to the share prompt dialog in
	 * AskForShareDialog.
	 */
	private static String keyForFavourShare = "key_for_favour_share";
	/**
	 * In-memory flag checked before the stored preference; while it is true the preference is
	 * never read.
	 */
	private static boolean hasShowShareWhenFavour = false;
	
	/**
	 * Loaded once when the class initialises and shared by every loadUserHead call, so Core must
	 * already be set up before this class is first used.
	 */
	private static Drawable userHeadDrawable = Core.getInstance().getResources().getDrawable(R.drawable.common_default_avatar);
	
	/**
	 * Every preference read and write in this class goes through the object supplied by
	 * SharePreferencesUtils.
	 */
	public static SharedPreferences getSquareSharePreferences() {
		SharedPreferences share = SharePreferencesUtils.getSharePreferences();
		return share;
	}
	
	public static boolean hasShowShareWhenFavour() {
		SharedPreferences share = getSquareSharePreferences();
		// Returns false when the key has never been stored, so the share prompt appears until
		// something records true under the key.
		return hasShowShareWhenFavour ? hasShowShareWhenFavour : share.getBoolean(keyForFavourShare, false);
	}
	
	public static void setSquareSharePreferenceKey(String key, boolean value) {
		SharedPreferences.Editor editor = getSquareSharePreferences().edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so a following read sees the new value.
		editor.commit();
	}
	
	public static void loadUserHead(ImageView userIcon, String avatar){
		// Both null and empty avatars fall back to the preloaded default drawable; any other value
		// is loaded asynchronously with the header display options from Core.
		if(TextUtils.isEmpty(avatar)){
			userIcon.setImageDrawable(userHeadDrawable);
		}else{
			ImageLoader.getInstance().displayImage(avatar, userIcon, Core.getInstance().getHeaderImageOption());
		}
	}
	
	
	/*
	 * 跳转到话题的url
	 */
	public static String buildTopicUrl(int id) {
		// The id is inserted as decimal text between a fixed prefix and suffix, e.g. id 42 yields
		// "...topic-42-1.html".
		return "http://topics.example/topic-" + id + "-1.html";
	}
	
	/*
	 * 跳转到用户中心的url
	 */
	public static String buildUserCenterUrl(int id) {
		return "http://home.example/zn/Home/" + id + ".html";
	}
	
	/*
	 * 加载图片
	 */
	public static void loadImage(ImageView view, String image) {
		// Only null is checked here, so an empty string is still passed to ImageLoader, unlike
		// loadUserHead.
		if (image != null) {
			ImageLoader.getInstance().displayImage(image, view);
		} else {
			view.setImageResource(R.drawable.common_default_avatar);
		}
	}
	
	/*
	 * 填充分享模块
	 */
	private static void fillBottomShare(View share, final String shareWord, final ImageView imageView,final String shareLink) {
		// The snapshot is taken at click time inside ShareDialog, so it captures whatever the
		// image shows when the user taps.
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDialog(imageView,shareWord,shareLink);
				
			}//end of onclick(...)
		});//end of OnClickListener
		
	}
	
	private static void fillBottomLeaveword(View leave, final User user) {
		// A null user makes the click do nothing; there is no login check before opening the
		// leave-word screen for user.id.
		leave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(user != null){
					Context context = v.getContext();
					context.startActivity(UCLeaveWordActivity.getIntent(context, user.id));
				}
			}
		});
	}
	
	/*
	 * 填充关注模块
	 */
	private static void fillBottomAddAttention(View addFriend, TextView addFriendText, User user) {
		//add attention
		Context context = addFriend.getContext();
		// The label and icon reflect the current relationship before the listener is attached;
		// user must be non-null here.
		changeFriendTextView(context, addFriend, addFriendText, user.relationship);
		AddFriendClickListener addFriendListener = new AddFriendClickListener(addFriendText, user);
		addFriend.setOnClickListener(addFriendListener);
	}
	
	
	/**
	 * Holds the label and the same User instance that other views may share, so updating
	 * user.relationship after a server reply is visible to them.
	 */
	static class AddFriendClickListener implements OnClickListener {

		TextView text;
		User user;
		
		public AddFriendClickListener(TextView text, User user) {
			this.text = text;
			this.user = user;
		}
		
		@Override
		public void onClick(final View view) {
			final Context context = view.getContext();
			if(Core.getInstance().getUser_2() != null){
				// Relationship 1 or 3 counts as already following, so the click unfollows; any
				// other value follows.
				if(user.relationship == 1 || user.relationship == 3){
					// 取消关注
					removeAttendtion(context,user,new Callback(){
						@Override
						public void onSuccess(NetHandler netHandler,
								NetResult result, Object bean, Header[] headers,
								String responseString) {
							//更新user关系
							updateUserRelationship(user.relationship,user,false);
							changeFriendTextView(context, view, text, user.relationship);
						}});
				}else{
					// 添加关注
					addAttendtion(context, user, new Callback(){
						@Override
						public void onSuccess(NetHandler netHandler,
								NetResult result, Object bean, Header[] headers,
								String responseString) {
							//更新user关系
							updateUserRelationship(user.relationship,user,true);
							changeFriendTextView(context, view, text, user.relationship);
						}});
				}//end of if..else..
			} else{
				LoginActivity.open(context);
			}
		}
	}
	
	
	/*
	 * 填充点赞模块
	 */
	private static void fillBottomAddFavour(View addFavour, TextView addFavourText, Square square, final String shareWord,final ImageView imageView,final String shareLink) {
		// The initial count comes from the model, while the click handler later reads it back from
		// this label.
		addFavourText.setText(String.valueOf(square.flowerCount));
		ImageView addFavourIcon = (ImageView) addFavour.findViewById(R.id.favour_icon);
		// The inner listener runs only after a successful like and shows the share prompt.
		AddFavourClickListener addFavourListener = new AddFavourClickListener(addFavourText, addFavourIcon, square, new OnClickListener() {
			//弹出分享对话框
			@Override
			public void onClick(View v) {
				AskForShareDialog(imageView, shareWord,shareLink);
			}
		});
		addFavour.setOnClickListener(addFavourListener);
		
		// When logged in, the button follows canFlower; when logged out it stays enabled so the
		// click can route to the login screen.
		if(Core.getInstance().getUser_2() != null){
			addFavour.setEnabled(square.canFlower);
			addFavourIcon.setEnabled(square.canFlower);
			addFavourText.setEnabled(square.canFlower);
		}else{
			addFavour.setEnabled(true);
			addFavourIcon.setEnabled(true);
			addFavourText.setEnabled(true);
		}
	}
	
	static class AddFavourClickListener implements OnClickListener{
		
		TextView text;
		Square square;
		ImageView icon;
		OnClickListener listener;
		
		public AddFavourClickListener(TextView text, ImageView icon, Square square, OnClickListener listener) {
			this.text = text;
			this.square = square;
			this.icon = icon;
			this.listener = listener;
		}

		@Override
		public void onClick(final View view) {
			final Context context = view.getContext();
			if(Core.getInstance().getUser_2() != null){
				// The current count is parsed from the label text, so a non-numeric label throws
				// NumberFormatException here.
				final int like = Integer.valueOf(text.getText().toString());
				// Disabling the button blocks repeated taps while the request is pending, and the
				// count is raised optimistically before the reply.
				view.setEnabled(false);
				square.flowerCount ++;
				//点赞
				NetService.squareFavour(null, square.id, new NetHandler<NetBean>(){
					@Override
					public void onSuccess(NetResult arg0, NetBean arg1, Object arg2) {
						square.canFlower = false;
						// For example, a label of "7" gives like 7 and the label shows "8"; the
						// button itself stays disabled.
						text.setText(String.valueOf(like + 1));
						icon.setEnabled(false);
						text.setEnabled(false);
						
						//添加动画
						Animation anm = AnimationUtils.loadAnimation(context, R.anim.song_favour_bottom_click);
						anm.setInterpolator(new myInterpolator());
						// Clearing any running animation first makes repeated likes restart the
						// bounce from the beginning.
						icon.clearAnimation();
						icon.startAnimation(anm);
						
						//回调
						if(listener != null){
							listener.onClick(view);
						}
					}
					
					@Override
					public void onFailure(NetResult arg0, Object arg1) {
						// Failure undoes the optimistic step: the button is re-enabled, the old
						// label is restored and flowerCount is decremented.
						view.setEnabled(true);
						text.setText(String.valueOf(like));
						square.flowerCount --;
						NetHelper.onFailure(context, arg0);
					}
				});
			} else{
				LoginActivity.open(context);
			}
		}
		
	}
	
	/*
	 * 歌曲底部工具栏
	 */
	public static void fillBottomSongTool(Context context, View root, User user, Square square, final String shareWord,final ImageView imageView,final String shareLink) {
		{
			// The braces only scope the local variables of each toolbar section.
			View addFriend = root.findViewById(R.id.add_friend);
			TextView addFriendText = (TextView) addFriend.findViewById(R.id.add_friend_text);
			fillBottomAddAttention(addFriend, addFriendText, user);
		}
		
		{
			View addFavour = root.findViewById(R.id.favour);
			TextView addFavourText = (TextView) addFavour.findViewById(R.id.favour_text);
			fillBottomAddFavour(addFavour, addFavourText, square , shareWord, imageView, shareLink);
		}
		
		{
			View addShare = root.findViewById(R.id.share);
			fillBottomShare(addShare, shareWord, imageView, shareLink);
		}
	}
	
	/*
	 * 萌表工具栏
	 */
	public static void fillBottomCuteTool(Context context, View root, User user, Square square, final String shareWord, final ImageView imageView,final String shareLink) {
		{
			View addFriend = root.findViewById(R.id.add_friend);
			TextView addFriendText = (TextView) addFriend.findViewById(R.id.add_friend_text);
			ImageView ico = (ImageView)addFriend.findViewById(R.id.add_friend_ico);
			//登陆用户自己
			if(Core.getInstance().getUser_2() != null&&Core.getInstance().getUser_2().id == user.id){
				addFriendText.setVisibility(View.GONE);
				ico.setVisibility(View.GONE);
			}else{
				addFriendText.setVisibility(View.VISIBLE);
				ico.setVisibility(View.VISIBLE);
				fillBottomAddAttention(addFriend, addFriendText, user);
			}
		}
		
		{
			// The leave-word button exists only in this toolbar and not in the song toolbar.
			View leaveword = root.findViewById(R.id.leaveword);
			fillBottomLeaveword(leaveword, user);
		}
		
		{
			View addShare = root.findViewById(R.id.share);
			fillBottomShare(addShare, shareWord, imageView, shareLink);
		}
	}
	
	/*
	 * 更新关注TextVIew
	 */
	static void changeFriendTextView(Context context, View parent, TextView child, int relation) {
		int resourceId; // 显示的文字
		boolean isPress; // 是否处于按下状态?
		int imageResourceId;
		// 1 and 3 show the selected state with the done and mutual icons; 2 and any other value,
		// such as 4 after unfollowing, show the unselected follow label and selector icon.
		switch (relation) {
		case 1:
			resourceId = R.string.square_addfriended;
			imageResourceId = R.drawable.common_add_friend_done;
			isPress = true;
			break;
		case 2:
			resourceId = R.string.square_addfriend;
			imageResourceId = R.drawable.song_add_friend_selector;
			isPress =false;
			break;
		case 3:
			resourceId = R.string.square_bothfriended;
			imageResourceId = R.drawable.common_add_friend_mutual;
			isPress = true;
			break;
		default:
			resourceId = R.string.square_addfriend;
			imageResourceId = R.drawable.song_add_friend_selector;
			isPress = false;
			break;
		}
		child.setText(resourceId);
		child.setSelected(isPress);
		// The parent view must contain add_friend_ico or a NullPointerException follows.
		ImageView ico = (ImageView)parent.findViewById(R.id.add_friend_ico);
		ico.setImageResource(imageResourceId);
		
	}
	
	//取消关注
	private static void removeAttendtion(final Context context,final User user, final Callback callback){
		// The progress dialog opens before the request and is dismissed in onFinish.
		CustomProgressDialog.showDialog(context, "取消中...", true);
		NetHandler<Entity> handler = new NetHandler<Entity>(){
			@Override
			public void onSuccess(NetResult arg0, Entity arg1,
					Object arg2) {
				UniversalDialog.showDefailtDialog(context, context.getString(R.string.user_friend_remove_follow_success));
			}

			@Override
			public void onFailure(NetResult arg0, Object arg1) {
				NetHelper.onFailure(context, arg0);
			}

			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				CustomProgressDialog.dismissDialog();
			}

		};
		// The caller's callback is registered on the same handler, so its onSuccess relationship
		// update runs alongside the success dialog here.
		handler.addCallback(callback);
		NetService.removeFollowing(null, user.id, handler);
	}
	
	//添加关注
	private static void addAttendtion(final Context context, final User user, final Callback callback){
		// Mirrors removeAttendtion but sends a follow request and shows the follow success
		// message.
		CustomProgressDialog.showDialog(context, "关注中...", true);
		NetHandler<Entity> handler = new NetHandler<Entity>(){
			@Override
			public void onSuccess(NetResult arg0, Entity arg1,
					Object arg2) {
				UniversalDialog.showDefailtDialog(context, context.getString(R.string.user_friend_follow_user_success));
			}

			@Override
			public void onFailure(NetResult arg0, Object arg1) {
				NetHelper.onFailure(context, arg0);
			}

			@Override
			public void onFinish(Object tag) {
				super.onFinish(tag);
				CustomProgressDialog.dismissDialog();
			}

		};
		handler.addCallback(callback);
		NetService.followingUser(null, user.id, handler);
	}
	
	static void updateUserRelationship(int oldRelationShip,User user, boolean isAddFavour){
		// Following maps 2 and 3 to 3 and every other value to 1; unfollowing maps 2 and 3 to 2
		// and every other value to 4.
		if(isAddFavour){
			switch (oldRelationShip) {
			case 1:
				user.relationship = 1;
				break;
			case 2:
				user.relationship = 3;
				break;
			case 3:
				user.relationship = 3;
				break;
			default:
				user.relationship = 1;
				break;
			}
		}else{
			
			//取消关注
			switch (oldRelationShip) {
			case 1:
				user.relationship = 4;
				break;
			case 2:
				user.relationship = 2;
				break;
			case 3:
				user.relationship = 2;
				break;
			default:
				user.relationship = 4;
				break;
			}
		}
	}
	
	static void AskForShareDialog(final ImageView image, final String shareString, final String shareUrl){
		//判断可以分享
		if(!hasShowShareWhenFavour()){
			TopicActivity.askForNeedShareDialog(image.getContext(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareDialog(image,shareString,shareUrl);
				}
			},keyForFavourShare);
		}//end of if 
	}//end of function AskForShareDialog
	

	/**
	 * 分享
	 */
	private static void ShareDialog(final ImageView image,String shareString,String shareUrl) {
		final Context context = image.getContext();
		
		// 对imageView进行截屏
		image.setDrawingCacheEnabled(true);
		// createBitmap copies the drawing cache, so the cache can be disabled on the next line
		// without losing the snapshot.
		Bitmap bitmap = Bitmap.createBitmap(image.getDrawingCache());
		image.setDrawingCacheEnabled(false);

		// 构造分享的内容
		ShareDialog dlg = new ShareDialog(context, new CommonShareable(shareString, bitmap){
			
			@Override
			public void onShareFailure(Sharer sharer, ShareResult result) {
				if (context != null) {
					Toast.makeText(context, "分享失败!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onShareSuccess(Sharer sharer) {
				// Copy and SMS sharers finish without a success toast.
				if (sharer instanceof CopySharer || sharer instanceof SmsSharer) {
					return;
				}

				if (context != null) {
					Toast.makeText(context, "已成功分享!", Toast.LENGTH_LONG).show();
				}
			}
		}.setLink(shareUrl));

		dlg.show();
	}
	
	
	
	
	static void changeCollectTextView(Context context, View parent, TextView child, boolean canCollect) {
		// canCollect true shows the normal label, enables the icon and leaves the text unselected;
		// false shows the already-collected label with the icon disabled.
		child.setText(context.getString(canCollect ? R.string.novel_collect_normal : R.string.novel_collect_already));
		parent.findViewById(R.id.add_collect_icon).setEnabled(canCollect);
		child.setSelected(!canCollect);
	}
	
	public static void fillBottomNovelTool(final Context context, View root, final NovelDetail novel) {
		// 阅读
		final int topicId = Integer.parseInt(novel.topicId);
		View readNovel = root.findViewById(R.id.read);
		readNovel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				TopicActivity.open(view.getContext(), topicId);
			}
		});
		
		final ImageView image = (ImageView)root.findViewById(R.id.novel_poster);
		// The share link is built from the same topic id used for reading and collecting.
		final String shareUrl = buildTopicUrl(Integer.parseInt(novel.topicId));
		final String shareString="发现一篇好看的小说《"+novel.title+"》[分享自@示例应用 ] ";
		//分享
		View share = root.findViewById(R.id.share);
		fillBottomShare(share, shareString, image, shareUrl);
		
		// 收藏本书
		final View addCollect = root.findViewById(R.id.add_collect);
		final TextView addCollectText = (TextView) addCollect.findViewById(R.id.add_collect_text);
		// 初始化文字
		changeCollectTextView(context, addCollect, addCollectText, !novel.hasCollected);
		addCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Core.getInstance().getUser_2() == null) {
					LoginActivity.open(context);
				} else {
					// The branch is chosen from hasCollected at click time, and the flag changes
					// only after the server confirms.
					if (novel.hasCollected) {
						// 取消收藏
						NetService.cancelCollectTop(null, topicId, new NetHandler<NetBean>() {
							@Override
							public void onSuccess(NetResult result, NetBean bean, Object tag) {
								novel.hasCollected = false;
								changeCollectTextView(context, addCollect, addCollectText, !novel.hasCollected);
							}
		
							@Override
							public void onFailure(NetResult result, Object tag) {
								NetHelper.onFailure(context, result);
							}
						});
					} else {
						// 添加收藏
						NetService.collectTopic(null, topicId, new NetHandler<NetBean>() {
							@Override
							public void onSuccess(NetResult result, NetBean bean, Object tag) {
								novel.hasCollected = true;
								changeCollectTextView(context, addCollect, addCollectText, !novel.hasCollected);
								// Only adding to the collection leads to the share prompt;
								// cancelling does not.
								AskForShareDialog(image, shareString, shareUrl);
							}
		
							@Override
							public void onFailure(NetResult result, Object tag) {
								NetHelper.onFailure(context, result);
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Returns abs(sin(2π·cycles·t)), so with the default one cycle the value is 0 at t=0, 0.5 and
	 * 1 and peaks at 1 at t=0.25 and 0.75, ending the animation at its start state.
	 */
	public static class myInterpolator implements Interpolator {
		private float mCycles = 1f;
		public myInterpolator() {
		}
		
		public myInterpolator(float cycles){
			mCycles = cycles;
		}
		
		@Override
		public float getInterpolation(float input) {
			return (float)Math.abs(Math.sin(mCycles * 2f * Math.PI * input));
		}
	}

}
