/*
 * Starts an Alipay payment on a background task for one activity and turns the task's PayResult
 * into one of four AliPayCallBack calls by comparing its status code. Once cancelAll sets the
 * cancel flag, results that arrive later are dropped.
 */
package com.sellalor.KmMall.model;

import android.app.Activity;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;

import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.pay.alipay.AliApyTask;
import com.sellalor.KmMall.pay.alipay.PayResult;

public class AliPayModel {

    private Activity mActivity;
    private AliPayCallBack mAliPayCallBack;

    /**
     * Set by cancelAll and never cleared, so once set this instance reports nothing more.
     */
    private boolean mIsCancel;

    public AliPayModel(Activity activity) {
        this.mActivity = activity;
    }

    public void setAliPayCallBack(AliPayCallBack payCallBack) {
        this.mAliPayCallBack = payCallBack;
    }

    /**
     * Shared by every task started through aliPay.
     */
    private ResultCallBack<PayResult> mPayResultResultCallBack = new ResultCallBack<PayResult>() {
        @Override
        public void onFail(String msg) {
            if (!mIsCancel) {
                if (mAliPayCallBack != null) {
                    mAliPayCallBack.onFail();
                }
            }
        }

        @Override
        public void onSuccess(PayResult payResult) {
            if (!mIsCancel) {
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Status codes are compared as strings: "9000" reaches onSuccess with the result
                // text, "8000" reaches onResultWaitConfirm, "6001" reaches onUserCancelPay, and
                // any other value, including null, reaches onFail.
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (mAliPayCallBack != null) {
                        mAliPayCallBack.onSuccess(resultInfo);
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    if (mAliPayCallBack != null) {
                        mAliPayCallBack.onResultWaitConfirm();
                    }
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    if (mAliPayCallBack != null) {
                        mAliPayCallBack.onUserCancelPay();
                    }
                } else {
                    if (mAliPayCallBack != null) {
                        mAliPayCallBack.onFail();
                    }
                }
            }
        }
    };

    public void aliPay(String price, String subject, String subjectDetail, String orderId, boolean showLoading) {
        AliApyTask aliApyTask = new AliApyTask(mActivity);
        aliApyTask.setShowLoading(showLoading);
        aliApyTask.setPayResultResultCallBack(mPayResultResultCallBack);
        // The four arguments reach the task in this order: price, subject, subject detail, order
        // id. executeParallel runs the task on the thread-pool executor rather than the serial
        // one.
        AsyncTaskCompat.executeParallel(aliApyTask, price, subject, subjectDetail, orderId);
    }

    public void cancelAll() {
        this.mIsCancel = true;
    }

    public static abstract class AliPayCallBack {

        public abstract void onFail();

        public abstract void onSuccess(String resultInfo);

        public abstract void onUserCancelPay();

        public abstract void onResultWaitConfirm();
    }
}
