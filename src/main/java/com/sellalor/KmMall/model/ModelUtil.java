/*
 * Shared helpers that model classes use to judge a server reply by its code and to call result
 * callbacks; each helper skips a null callback and fills in a default error text where needed.
 */
package com.sellalor.KmMall.model;

import android.content.Context;
import android.text.TextUtils;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.model.entity.BaseEntity;
import com.sellalor.KmMall.model.interfaces.EmptyCallback;
import com.sellalor.KmMall.model.interfaces.ListResultCallBack;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;

public class ModelUtil {


    /**
     * A reply counts as successful only when its code equals this value.
     */
    public final static int SUCCESS_CODE = 200;

    private static Context getContext() {
        return KmMallApplication.getInstance();
    }

    public static boolean isSuccess(BaseEntity baseEntity) {
        // A null entity is never a success.
        return baseEntity != null && SUCCESS_CODE == baseEntity.getCode();
    }

    public static String getErrorMsg() {
        // Read from the application's string resources through the application instance, so it
        // works without a caller's context.
        return getContext().getString(R.string.net_error_please_try_again_at_later);
    }

    /**
     * Three outcomes: a null result gives onFail with the default text, code 200 gives onSuccess,
     * and any other code gives onFail with the server's own message, even if that message is
     * empty.
     */
    public static void handleCommonResult(BaseEntity result, EmptyCallback requestListener) {
        if (result == null) {
            if (requestListener != null) {
                requestListener.onFail(getErrorMsg());
            }
        } else { // result != null
            if (isSuccess(result)) {
                if (requestListener != null) {
                    requestListener.onSuccess();
                }
            } else { // isSuccess = false
                if (requestListener != null) {
                    requestListener.onFail(result.getMessage());
                }
            }
        }
    }

    public static <T> void handleSuccess(ResultCallBack<T> resultCallBack, T t) {
        if (resultCallBack != null) {
            resultCallBack.onSuccess(t);
        }
    }

    public static <T> void handleSuccess(ListResultCallBack<T> resultCallBack, T t) {
        if (resultCallBack != null) {
            resultCallBack.onSuccess(t);
        }
    }

    public static void handleError(EmptyCallback requestListener, String msg) {
        if (requestListener != null) {
            // Example: a null or "" msg sends the default text, while msg "timeout" is passed
            // through unchanged.
            requestListener.onFail(TextUtils.isEmpty(msg) ? getErrorMsg() : msg);
        }
    }

    public static void handleError(ResultCallBack requestListener, String msg) {
        if (requestListener != null) {
            requestListener.onFail(TextUtils.isEmpty(msg) ? getErrorMsg() : msg);
        }
    }

    public static void handleEmpty(ListResultCallBack requestListener) {
        if (requestListener != null) {
            requestListener.onEmpty();
        }
    }

}
