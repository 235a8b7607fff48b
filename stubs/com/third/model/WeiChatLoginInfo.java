// Stand-in for the app's WeChat sign-in wrapper library (com.third): the WeChat user's profile.
package com.third.model;

/** The WeChat user info JSON (openid, nickname, sex: 1 male, headimgurl). */
public class WeiChatLoginInfo {
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
