// Stand-in for the app's QQ sign-in wrapper library (com.third): the QQ user's profile.
package com.third.model;

/** The QQ open id and profile read after a QQ sign-in. */
public class QQLoginInfo {
    private String openId;
    private String nickname;
    private String gender;
    private String figureurl;

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl() {
        return figureurl;
    }
}
