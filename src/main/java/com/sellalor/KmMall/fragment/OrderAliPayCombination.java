/*
 * Drives an Alipay payment for one order in three steps and reports each outcome through an
 * AliPayCombinationCallback. The first step records the merged pay request with the order service,
 * the second calls the Alipay model, and the third asks the server for the final result.
 * mCurrentStep remembers where the last attempt stopped, so calling preformAliPay again resumes at
 * that step instead of starting over. Results arrive in the listener set in the constructor and in
 * the callbacks passed to the order model. setPayParams and setAliPayCombinationCallback must be
 * called before preformAliPay, which does nothing while no callback is set.
 */
package com.sellalor.KmMall.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.AliPayModel;
import com.sellalor.KmMall.model.OrderPayProcessModel;
import com.sellalor.KmMall.model.interfaces.EmptyCallback;
import com.sellalor.KmMall.util.ResourceUtil;

/**
 * 支付流程
 * <p/>
 * 1、合并支付记录 2、请求支付结果 3、查询支付结果
 */
public class OrderAliPayCombination {

    private static final String TAG = OrderAliPayCombination.class
            .getSimpleName();

    private AliPayModel mAliPayModel;
    private OrderPayProcessModel mOrderPayProcessModel;

    private AliPayCombinationCallback mAliPayCombinationCallback;
    /**
     * Last step reached, which preformAliPay reads to pick where the next attempt starts; it
     * begins at STEP_NON so the first attempt starts with the merge.
     */
    private int mCurrentStep = STEP_NON;

    private static final int STEP_NON = 0;
    private static final int STEP_PRE_FAIL = 1;
    private static final int STEP_PRE_SUCCESS = 2;
    private static final int STEP_PAY_FAIL = 3;
    private static final int STEP_PAY_SUCCESS = 4;
    private static final int STEP_PAY_WAIT = 5;
    private static final int STEP_QUERY_ERROR = 6;
    private static final int STEP_QUERY_PAY_SUCCESS = 7;
    private static final int STEP_QUERY_PAY_FAIL = 8;

    public OrderAliPayCombination(Activity activity) {
        mAliPayModel = new AliPayModel(activity);
        mOrderPayProcessModel = new OrderPayProcessModel(activity);

        mAliPayModel.setAliPayCallBack(new AliPayModel.AliPayCallBack() {
            @Override
            public void onResultWaitConfirm() {
                // A pending confirmation ends the flow without a server query; STEP_PAY_WAIT
                // matches no branch in preformAliPay, so a later call starts nothing.
                savePayStep(STEP_PAY_WAIT);
                mAliPayCombinationCallback.onWaitConfirm();
                mAliPayCombinationCallback.onEnd();
            }

            @Override
            public void onSuccess(String resultInfo) {
                // Success from the pay model is followed by the server query instead of being
                // reported directly; saving STEP_PAY_SUCCESS first means a retry after a failed
                // query repeats only the query.
                savePayStep(STEP_PAY_SUCCESS);
                queryPayResult();
            }

            @Override
            public void onFail() {
                savePayStep(STEP_PAY_FAIL);
                mAliPayCombinationCallback.onFail();
                mAliPayCombinationCallback.onEnd();
            }

            @Override
            public void onUserCancelPay() {
                // Cancelling returns to STEP_PRE_SUCCESS because the merge already succeeded, so
                // the next preformAliPay calls the pay model again without repeating the merge; no
                // result callback fires, only onEnd.
                savePayStep(STEP_PRE_SUCCESS);
                mAliPayCombinationCallback.onEnd();
            }
        });
    }

    public void setAliPayCombinationCallback(
            AliPayCombinationCallback AliPayCombinationCallback) {
        this.mAliPayCombinationCallback = AliPayCombinationCallback;
    }

    private void savePayStep(int payStep) {
        this.mCurrentStep = payStep;
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {
        mAliPayModel.cancelAll();
        mOrderPayProcessModel.cancelAll();
    }

    private String payMoney;
    private String subject;
    private String body;
    private String orderCode;

    public void setPayParams(String payMoney, String subject, String body,
                             String orderCode) {
        this.payMoney = payMoney;
        this.subject = subject;
        this.body = body;
        this.orderCode = orderCode;
    }

    /**
     * 提交支付
     */
    public void preformAliPay() {
        if (mAliPayCombinationCallback != null) {
            // Example: a merge failure leaves STEP_PRE_FAIL and restarts at step one; a failed
            // server query leaves STEP_QUERY_PAY_FAIL and restarts at step two; STEP_PAY_WAIT and
            // STEP_QUERY_PAY_SUCCESS match no branch, so onStart is not fired either.
            if (mCurrentStep == STEP_NON || mCurrentStep == STEP_PRE_FAIL) {
                prePreformAliPay();
                mAliPayCombinationCallback.onStart();
            } else if (mCurrentStep == STEP_PRE_SUCCESS
                    || mCurrentStep == STEP_PAY_FAIL
                    || mCurrentStep == STEP_QUERY_PAY_FAIL) {
                realPreformAliPay();
                mAliPayCombinationCallback.onStart();
            } else if (mCurrentStep == STEP_QUERY_ERROR
                    || mCurrentStep == STEP_PAY_SUCCESS) {
                queryPayResult();
                mAliPayCombinationCallback.onStart();
            }
        }
    }

    // 第一步
    private void prePreformAliPay() {
        Log.d(TAG, "prePreformAliPay() called with: " + "第一步开始");

        // On success the chain moves straight on to step two; on failure the step is set to
        // STEP_PRE_FAIL so the next attempt repeats the merge.
        mOrderPayProcessModel.mergePreAliPayRecord(orderCode, payMoney,
                new EmptyCallback() {

                    @Override
                    public void onSuccess() {
                        savePayStep(STEP_PRE_SUCCESS);
                        realPreformAliPay();
                    }

                    @Override
                    public void onFail(String msg) {
                        savePayStep(STEP_PRE_FAIL);
                        // An empty server message is replaced by the network hint so the caller
                        // always gets readable text for onMergeError.
                        if (TextUtils.isEmpty(msg)) {
                            msg = ResourceUtil
                                    .getString(R.string.please_check_network);
                        }
                        Log.d(TAG, "onFail() called with: " + "msg = ["
                                + msg + "]");

                        mAliPayCombinationCallback.onMergeError(msg);
                        mAliPayCombinationCallback.onEnd();
                    }
                });
    }

    // 第二步
    private void realPreformAliPay() {
        Log.d(TAG, "realPreformAliPay() called with: " + "第二步开始");
        mAliPayModel.aliPay(payMoney, subject, body, orderCode, false);
    }

    // 第三步
    private void queryPayResult() {
        Log.d(TAG, "queryPayResult() called with: " + "第三步开始");

        // Each of the three outcomes stores its step and then calls onEnd, so whatever the caller
        // opened in onStart is closed on every query result.
        mOrderPayProcessModel.queryPayResult(orderCode,
                new OrderPayProcessModel.OrderQueryCallBack() {

                    @Override
                    public void onOrderPaySuccess() {
                        savePayStep(STEP_QUERY_PAY_SUCCESS);
                        mAliPayCombinationCallback.onSuccess();
                        mAliPayCombinationCallback.onEnd();
                    }

                    @Override
                    public void onOrderPayFail() {
                        savePayStep(STEP_QUERY_PAY_FAIL);
                        mAliPayCombinationCallback.onFail();
                        mAliPayCombinationCallback.onEnd();
                    }

                    @Override
                    public void onOrderQueryError() {
                        savePayStep(STEP_QUERY_ERROR);
                        mAliPayCombinationCallback.onQueryError();
                        mAliPayCombinationCallback.onEnd();
                    }
                });
    }

    /**
     * Receiver for the flow's outcomes; onStart and onEnd have empty bodies so implementers
     * override them only when needed, and onEnd follows each of the five result callbacks.
     */
    public static abstract class AliPayCombinationCallback {

        public abstract void onSuccess();

        public abstract void onFail();

        public abstract void onWaitConfirm();

        public abstract void onQueryError();

        public abstract void onMergeError(String msg);

        public void onStart() {

        }

        public void onEnd() {

        }
    }
}
