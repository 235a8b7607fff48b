// Stand-in for the app's WeChat sign-in wrapper library (com.third): the base of the app's WeChat login handler.
package com.third.weichat;

import android.content.Context;

import com.google.gson.Gson;
import com.third.model.WeiChatLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The steps after WeChat hands back an authorisation (the access-token URL goes to onAuthUrl).
 * The stand-in SDK never authorises, so onAuthUrl is not called here.
 */
public abstract class WeiChatLoginHandler {
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    protected abstract void onAuthUrl(String url, Context context);

    /** Builds the user-info URL from the access-token answer ({"access_token":…,"openid":…}). */
    public static String getAccessUserInfoUrl(String accessTokenJson) throws JSONException {
        JSONObject json = new JSONObject(accessTokenJson);
        return USER_INFO_URL + "?access_token=" + json.getString("access_token")
                + "&openid=" + json.getString("openid");
    }

    public static WeiChatLoginInfo parseUserInfo(String userInfoJson) {
        return new Gson().fromJson(userInfoJson, WeiChatLoginInfo.class);
    }
}
