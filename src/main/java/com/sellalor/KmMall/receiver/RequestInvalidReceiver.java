package com.sellalor.KmMall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.app.DataDictionary;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.network.JsonParserUtil;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.network.VolleyServiceUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

/**
 * Receives the broadcast VolleyServiceUtil sends when the server refuses the token (codes -101,
 * -102; -100 = server upgrading). It drops the token, asks genToken for a fresh one and sends the
 * last stored request (KmMallApplication: clazz, url, parameter, responsCallBack) again, once:
 * if that replay is refused again, its callback gets onFailure. Registered by KmMallApplication.
 */
public class RequestInvalidReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.sellalor.KmMall.receiver.RequestInvalidReceiver";
    private static final String TAG = "RequestInvalidReceiver";
    private static final long REPLAY_WINDOW_MS = 15000;

    private RequestCallBack mLastReplayed;
    private long mLastReplayAt;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reply's JSON text comes from volleyStringPost, the path that stores its request; the
        // other paths send the code alone.
        Object extra = intent.getExtras().get("ERROR_CODE");
        boolean replay = extra instanceof String;
        int code;
        String message = null;
        if (replay) {
            DataDictionary dd = JsonParserUtil.getInstance(context).filterStringCode((String) extra);
            code = dd.getCode();
            message = dd.getMessage();
        } else {
            code = (Integer) extra;
        }
        KLog.d(TAG, "request invalid, code " + code);
        if (code == -100) {
            ToastUtil.showToast("服务器升级中");
            return;
        }
        Context app = context.getApplicationContext();
        Class clazz = KmMallApplication.getClazz();
        String url = KmMallApplication.getUrl();
        String parameter = KmMallApplication.getParameter();
        RequestCallBack callBack = replay ? KmMallApplication.getResponsCallBack() : null;
        if (callBack instanceof TokenCallBack) {
            // The token request itself was refused: stop here.
            ((TokenCallBack) callBack).giveUp(message);
            return;
        }
        if (callBack != null && callBack == mLastReplayed
                && System.currentTimeMillis() - mLastReplayAt < REPLAY_WINDOW_MS) {
            mLastReplayed = null;
            callBack.onFailure(TextUtils.isEmpty(message) ? "登录已失效，请重新登录" : message);
            return;
        }
        SpCache.remove("token");
        NetworkRequest.getInstance(app).getToken(new TokenCallBack(app, url, clazz, parameter, callBack, message));
    }

    /** Replays the request it was asked for once the fresh token is stored (RequestCallBack.analysisToken). */
    private class TokenCallBack extends RequestCallBack<String> {
        private final Context context;
        private final String url;
        private final Class clazz;
        private final String parameter;
        private final RequestCallBack target;
        private final String message;

        TokenCallBack(Context context, String url, Class clazz, String parameter, RequestCallBack target, String message) {
            this.context = context;
            this.url = url;
            this.clazz = clazz;
            this.parameter = parameter;
            this.target = target;
            this.message = message;
        }

        @Override
        public void onSuccess(String json) {
            if (target != null) {
                mLastReplayed = target;
                mLastReplayAt = System.currentTimeMillis();
                VolleyServiceUtil.getInstance(context).volleyStringPost(url, clazz, parameter, target);
            }
        }

        @Override
        public void onFailure(String msg) {
            giveUp(msg);
        }

        @Override
        public void onError(VolleyError error) {
            if (target != null) {
                target.onError(error);
            }
        }

        void giveUp(String msg) {
            if (target != null) {
                target.onFailure(TextUtils.isEmpty(msg) ? message : msg);
            }
        }
    }
}
