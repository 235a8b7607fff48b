package com.sellalor.KmMall.pay.alipay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.dialog.LoadingDialog;

/**
 * Pays one order with the Alipay SDK off the main thread. Executed with
 * (price, subject, detail, orderId); the parsed PayResult goes to the callback's onSuccess on the
 * main thread (whatever its status), and onFail gets the message when the SDK call throws.
 */
public class AliApyTask extends AsyncTask<String, Void, PayResult> {
    private static final String TAG = "AliApyTask";

    private final Activity mActivity;
    private boolean mShowLoading;
    private ResultCallBack<PayResult> mPayResultResultCallBack;
    private LoadingDialog mLoadingDialog;
    private String mError;

    public AliApyTask(Activity activity) {
        this.mActivity = activity;
    }

    /** Shows a loading dialog while the payment runs. */
    public void setShowLoading(boolean showLoading) {
        this.mShowLoading = showLoading;
    }

    public void setPayResultResultCallBack(ResultCallBack<PayResult> callBack) {
        this.mPayResultResultCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        if (mShowLoading && mActivity != null && !mActivity.isFinishing()) {
            mLoadingDialog = new LoadingDialog(mActivity);
            mLoadingDialog.show();
        }
    }

    @Override
    protected PayResult doInBackground(String... params) {
        String orderInfo = buildOrderInfo(param(params, 0), param(params, 1), param(params, 2), param(params, 3));
        try {
            String raw = new PayTask(mActivity).pay(orderInfo, true);
            KLog.d(TAG, "pay result: " + raw);
            return new PayResult(raw);
        } catch (RuntimeException e) {
            KLog.e(TAG, "pay failed", e);
            mError = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(PayResult payResult) {
        dismissLoading();
        if (mPayResultResultCallBack == null) {
            return;
        }
        if (payResult != null) {
            mPayResultResultCallBack.onSuccess(payResult);
        } else {
            mPayResultResultCallBack.onFail(mError);
        }
    }

    @Override
    protected void onCancelled() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    private static String param(String[] params, int index) {
        return params != null && params.length > index && params[index] != null ? params[index] : "";
    }

    /** The order in the SDK's key="value"&... form. */
    private static String buildOrderInfo(String price, String subject, String detail, String orderId) {
        return "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + detail
                + "\"&total_fee=\"" + price + "\"";
    }
}
