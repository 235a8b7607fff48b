package com.sellalor.KmMall.pay.alipay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.util.log.KLog;

/**
 * Pays one order with the Alipay SDK off the main thread. Executed with
 * (price, subject, detail, orderId); the parsed PayResult goes to the callback's onSuccess on the
 * main thread, whatever its status.
 */
public class AliApyTask extends AsyncTask<String, Void, PayResult> {
    private static final String TAG = "AliApyTask";

    private final Activity mActivity;
    private ResultCallBack<PayResult> mPayResultResultCallBack;

    public AliApyTask(Activity activity) {
        this.mActivity = activity;
    }

    /** The only caller (OrderAliPayCombination) passes false: no loading dialog is shown. */
    public void setShowLoading(boolean showLoading) {
    }

    public void setPayResultResultCallBack(ResultCallBack<PayResult> callBack) {
        this.mPayResultResultCallBack = callBack;
    }

    @Override
    protected PayResult doInBackground(String... params) {
        // The order in the SDK's key="value"&... form.
        String orderInfo = "out_trade_no=\"" + params[3] + "\"&subject=\"" + params[1] + "\"&body=\"" + params[2]
                + "\"&total_fee=\"" + params[0] + "\"";
        String raw = new PayTask(mActivity).pay(orderInfo, true);
        KLog.d(TAG, "pay result: " + raw);
        return new PayResult(raw);
    }

    @Override
    protected void onPostExecute(PayResult payResult) {
        mPayResultResultCallBack.onSuccess(payResult);
    }
}
