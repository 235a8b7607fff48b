package com.sellalor.KmMall.network;

import android.text.TextUtils;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.util.log.KLog;

/**
 * Callback of a request made through VolleyServiceUtil. A reply with code 200 and an entity class
 * goes through {@link #analysisEntity} (Gson) to {@link #onSuccess}.
 */
public abstract class RequestCallBack<T> {
    private static final String TAG = "RequestCallBack";

    public abstract void onSuccess(T result);

    /** A business failure: the reply's message, or the whole reply JSON for code 0. */
    public abstract void onFailure(String msg);

    /** A transport error, or a reply that cannot be read as the expected entity. */
    public abstract void onError(VolleyError error);

    /** Parses the reply into {@code clazz} and passes it to {@link #onSuccess}. */
    @SuppressWarnings("unchecked")
    public void analysisEntity(String json, Class clazz) {
        T entity;
        try {
            entity = (T) new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            KLog.e(TAG, "cannot parse " + clazz, e);
            onError(new ParseError(e));
            return;
        }
        onSuccess(entity);
    }

    /** Stores the token of a genToken reply under "token", then passes the reply on. */
    @SuppressWarnings("unchecked")
    public void analysisToken(String json) {
        String token = JsonParserUtil.filterToken(json);
        if (!TextUtils.isEmpty(token)) {
            SpCache.putString("token", token);
        }
        onSuccess((T) json);
    }
}
