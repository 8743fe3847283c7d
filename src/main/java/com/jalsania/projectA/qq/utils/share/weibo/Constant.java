/*
 * Holds the Weibo app key, OAuth redirect URL and comma-separated permission scope that the auth
 * activity and the share SDK calls pass to Weibo.
 */
package com.jalsania.projectA.qq.utils.share.weibo;

/**
 * 存放新浪APP注册信息
 */
public class Constant {
    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://m.sharehost.example";
    public static final String SCOPE
            = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
