// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: the payment never happens and answers "cancelled".
package com.alipay.sdk.app;

import android.app.Activity;

import com.sellalor.KmMall.util.log.KLog;

/**
 * The Alipay client is not there, so every payment comes back unpaid with resultStatus 6001
 * (cancelled by the user), in the SDK's result-string form.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        KLog.d("PayTask", "Alipay SDK not available, order not paid: " + orderInfo);
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
