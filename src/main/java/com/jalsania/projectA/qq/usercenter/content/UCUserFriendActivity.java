/*
 * Launches the friend screen and gives its fragments static helpers that read the intent: whose
 * friends are shown, whether that is the signed-in user, and which tab opens first. The open and
 * getIntent overloads chain so each adds extras on top of the shorter one; open(Context) adds
 * none, which the helpers treat as the signed-in user's own page. The activity itself only
 * inflates its layout and, on resume, warns with a toast when no user is given and nobody is
 * signed in.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;

/**
 * 用户好友页面的Activity
 */
public class UCUserFriendActivity extends BaseSwipeBackActivity {

    //intent 传参用的key
    public static final String KEY_USER_ID    = "userId";
    public static final String KEY_TAB = "tab";
    public static final String KEY_GENDER_NAME  = "genderName";
    public static final String FRIEND_LOG_TAG = "Friend";

    /**
     * Each constant's number is the tab position stored under KEY_TAB and later passed to the tab
     * indicator; position 2 only exists on the signed-in user's own page, which has three tabs.
     */
    public enum UCUserFriendTab {

        followings(0),
        followers(1),
        friends(2);

        private int tab;

        private UCUserFriendTab(int tab) {
            this.tab = tab;
        }

        public int getTab() {
            return tab;
        }
    }

    /**
     * 打开当前页面,
     * 使用这个方式进入本页面, 将会打开我的好友页面
     * @param activity
     */
    public static void open(Context activity)
    {
        Intent intent = new Intent(activity, UCUserFriendActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开当前页面, 
     * @param activity
     * @param userId 有效的用户id。
     * 使用这个方式进入本页面, 将会打开别人的好友页面
     */
    public static void open(Context activity,int userId)
    {
        Intent intent = getIntent(activity,userId);
        activity.startActivity(intent);
    }

    /**
     * 打开当前页面,
     * @param activity
     * @param userId 必须传有效的用户id
     */
    public static void open(Context activity, int userId, String genderName)
    {
        Intent intent = getIntent(activity,userId,genderName);
        activity.startActivity(intent);
    }


    /**
     * 打开当前页面
     * @param activity
     * @param userId 没有用户id，则是我的收听页面, 填入用户id，则是用户的所收听的页面。
     * @param genderName 到了别人的页面的时候，需要一个性别名称,性别名称应用于Activity的显示.
     * @param tab tab为对应的需要打开的tab页
     */
    public static void open(Context activity, int userId, String genderName, UCUserFriendTab tab){
        activity.startActivity(getIntent(activity, userId, genderName, tab));
    }

    /**
     * 获取当前页面的Intent
     * @param activity
     * @param userId
     */
    public static Intent getIntent(Context activity,int userId)
    {
        // Passes a null gender name, which makes UCUserFriendCategoryFragment show a generic title
        // and fetch the user's gender over the network.
        Intent intent = getIntent(activity,userId,null);
        return intent;
    }

    /**
     * 是获取当前页面的Intent
     * @param activity
     * @param userId 有效的用户id
     * @param genderName 性别名称,如地球人、天使、机器人，或自己、小明、阿拉法
     * @return
     */
    public static Intent getIntent(Context activity,int userId, String genderName)
    {
        Intent intent = new Intent(activity, UCUserFriendActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_GENDER_NAME, genderName);
        return intent;
    }


    /**
     * 是获取当前页面的Intent
     * @param activity
     * @param userId 有效的用户id
     * @param genderName 性别名称,如地球人、天使、机器人，或自己、小明、阿拉法
     * @param tab 需要打开的tab页
     * @return
     */
    public static Intent getIntent(Context activity,int userId, String genderName, UCUserFriendTab tab)
    {
        Intent intent = getIntent(activity,userId,genderName);
        // Stored as the plain int position, which getTab reads back.
        intent.putExtra(KEY_TAB, tab.getTab());
        return intent;
    }

    /**
     * 从用户个人中心的Intent, 获取个人中心的用户Id
     * @param intent
     * @return
     */
    public static int getUserId(Intent intent)
    {
    	// Starts from the signed-in user's id, or -1 if nobody is signed in; the extra replaces it
    	// only when positive, so an extra of 0 or -1 falls back to the signed-in user.
    	int currentUserId = -1;
        if (Core.getInstance().getUser_2() != null) {
        	currentUserId = Core.getInstance().getUser_2().id;
        }
        if (intent != null) {
        	int tmp = intent.getIntExtra(KEY_USER_ID, currentUserId);
            if (tmp > 0) {
                currentUserId = tmp;
            }
        }
        return currentUserId;
    }
    /**
     * 判断是不是到了自己的页面
     */
    public static boolean judgeIsMe(Intent intent)
    {
        boolean isMe = false;
        // No KEY_USER_ID extra, or an explicit -1, means the own page; otherwise it is the own
        // page only when someone is signed in and the ids match.
        int userId = intent.getIntExtra(KEY_USER_ID, -1);
        if(userId == -1)
        {
            isMe = true;
        }
        else
        {
            UserDetail userDetail = Core.getInstance().getUser_2();
            if(userDetail != null)
            {
                if(userId == userDetail.id)
                {
                    isMe = true;
                }
                else
                {
                    isMe = false;
                }
            }
        }
        return isMe;
    }

    /**
     * 从intent获取打开用户tab
     * @param intent
     * @return
     */
    public static int getTab(Intent intent) {
        // Without a KEY_TAB extra the followings tab (0) opens.
        return intent.getIntExtra(KEY_TAB, UCUserFriendTab.followings.getTab());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_center_friend_main);

    }

    @Override
    protected void onResume() {
        super.onResume();
        int userId = getIntent().getIntExtra(KEY_USER_ID, -1);
        UserDetail userDetail = Core.getInstance().getUser_2();
        // Only warns: the page stays open, and getUserId then returns -1 to the fragments.
        if(userId == -1 && userDetail == null) {
            Toast.makeText(this , "你还没有登录，不能进入我的好友页哦~" , Toast.LENGTH_SHORT ).show();
        }
    }


}
