/*
 * Completes a WeChat login in three chained network requests. The base handler passes an auth URL
 * to onAuthUrl, and that response is turned into a user-info URL. The user info is then fetched
 * and parsed, and its openid, nickname, sex and avatar are sent to the app's own third-party login
 * endpoint. Only success of that last step reaches the registered callback; earlier failures are
 * logged and some show a toast. A single eager instance holds the callback, so whoever set it last
 * gets the result.
 */
package com.sellalor.KmMall.wxapi;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.ThirdLoginEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.third.model.WeiChatLoginInfo;
import com.third.weichat.WeiChatLoginHandler;

import org.json.JSONException;

/**
 * 实现微信登陆服务类
 * <p/>
 * 1.取code
 * 2.根据微信返回的code获取AccessToken  通过AccessToken获取用户信息
 */
public class WeiChatLoginHandlerImpl extends WeiChatLoginHandler {

    /**
     * Created when the class loads; all callers share this instance and its callback field.
     */
    private static WeiChatLoginHandlerImpl weiChatLoginHandler = new WeiChatLoginHandlerImpl();
    private WeiChatLoginCallBack weiChatLoginCallBack;

    public static WeiChatLoginHandlerImpl getInstance() {
        return weiChatLoginHandler;
    }

    @Override
    protected void onAuthUrl(String url, final Context context) {
        KLog.d("WeiChatLoginHandlerImpl", url);
        // 通过AccessToken获取用户信息
        NetworkRequest.getInstance(context).getWeiXinAuthUrl(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    KLog.d(result);
                    // Parsing the auth response can throw JSONException; that ends the flow with a
                    // toast and no callback.
                    String accessUserInfoUrl = WeiChatLoginHandlerImpl.getAccessUserInfoUrl(result);
                    requestUserInfo(accessUserInfoUrl, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("微信登录失败");
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                // A failure of this first request is only logged, with no toast and no callback,
                // so the caller is never told.
                KLog.d(errorInfo);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                KLog.d(errorInfo.toString());
            }
        });
    }

    /**
     * 通过AccessToken获取用户信息，然后在服务器中注册登录
     *
     * @param accessUserInfoUrl
     * @param context
     */
    private void requestUserInfo(String accessUserInfoUrl, final Context context) {
        KLog.d("accessUserInfoUrl----------------" + accessUserInfoUrl);
        NetworkRequest.getInstance(context).getThirdLoginUserInfo(accessUserInfoUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                // The response is parsed twice, once only for this log line.
                Log.d("WeiChatLoginHandlerImpl", "parseUserInfo(result):" + parseUserInfo(result));
                WeiChatLoginInfo accessUserInfoUrl = parseUserInfo(result);
                String openId = accessUserInfoUrl.getOpenid();
                // Saved before the server login, so the openid stays stored even if that login
                // fails.
                SpCache.putString("weixin_openId", openId);
                String name = accessUserInfoUrl.getNickname();
                int sex1 = accessUserInfoUrl.getSex();
                String sex = null;
                // Sex code 1 maps to "男"; every other value, for example 0 or 2, maps to "女".
                if (sex1 == 1) {
                    sex = "男";
                } else {
                    sex = "女";
                }
                String portrait = accessUserInfoUrl.getHeadimgurl();

                // Sends the login type "wx" with an empty string as the third argument.
                NetworkRequest.getInstance(context).excuteThirdLogin("wx", openId, "", name, sex, portrait, new RequestCallBack<ThirdLoginEntity>() {
                    @Override
                    public void onSuccess(ThirdLoginEntity result) {
                        KLog.d();
                        // With no callback registered, the login result is simply dropped.
                        if (weiChatLoginCallBack != null) {
                            weiChatLoginCallBack.onWeiXinLoginSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(String errorInfo) {
                        KLog.d(errorInfo);
                        ToastUtil.showToast("微信登录失败");
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        KLog.d(errorInfo.toString());
                        ToastUtil.showToast("微信登录失败");
                    }
                });
            }

            @Override
            public void onFailure(String errorInfo) {
                KLog.d(errorInfo);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                KLog.d(errorInfo);
            }
        });
    }

    public void setWeiChatLoginHandlerImplCallBack(WeiChatLoginCallBack weiChatLoginCallBack) {
        this.weiChatLoginCallBack = weiChatLoginCallBack;
    }

    //登录成功回调
    public interface WeiChatLoginCallBack {
        void onWeiXinLoginSuccess(ThirdLoginEntity thirdLoginEntity);
    }
}
