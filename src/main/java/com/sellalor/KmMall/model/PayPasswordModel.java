/*
 * Asks the server to check a pay password against an amount and sorts the answer into three
 * outcomes: accepted, not enough money, or another error. A failure body is parsed as JSON, where
 * the integer returnObject picks the outcome and the message is passed along. Unparseable bodies
 * and transport errors fall back to ModelUtil's generic message.
 */
package com.sellalor.KmMall.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：支付密码模组<br>
 */
public class PayPasswordModel {
    private static final String TAG = PayPasswordModel.class.getSimpleName();
    private Context mContext;
    private boolean mIsCancel;

    public PayPasswordModel(Context context) {
        mContext = context;
    }

    public void checkPayPassword(String password, String payMoney, final VerifyPayPasswordCallback verifyCallback) {
        NetworkRequest.getInstance(mContext).checkPayPassword(password, payMoney, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!mIsCancel) {
                    verifyCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(String json) {
                if (!mIsCancel) {
                    Log.d(TAG, "onFailure() called with: json = [" + json + "]");
                    try {
                        final JSONObject jsonObject = new JSONObject(json);
                        // Here returnObject is an integer code: 0 or 2 report insufficient money,
                        // and any other value reports the server message as an error. A missing
                        // key or a non-JSON body falls into the catch below.
                        int returnCode = jsonObject.getInt("returnObject");
                        final String msg = jsonObject.getString("message");
                        if (returnCode == 0 || returnCode == 2) {//余额不足
                            verifyCallback.onNotSufficientMoney(msg);
                        } else {
                            verifyCallback.onError(msg);
                        }
                    } catch (JSONException e) {
                        verifyCallback.onError(ModelUtil.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    verifyCallback.onError(ModelUtil.getErrorMsg());
                }
            }
        });
    }

    /**
     * Once this is called, every later response from this instance is ignored, since nothing
     * lowers the flag.
     */
    public void cancelAll() {
        mIsCancel = true;
        mContext = null;
    }

    public interface VerifyPayPasswordCallback {
        void onSuccess();

        void onError(String msg);

        void onNotSufficientMoney(String msg);
    }

}
