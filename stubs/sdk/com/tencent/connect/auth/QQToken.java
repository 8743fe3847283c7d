package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent Connect SDK's token (not served by any registry): holds what the
 * stand-in login hands back.
 */
public class QQToken {
    String openId;
    String accessToken;
    long expiresTime;

    public String getOpenId() {
        return openId;
    }
}
