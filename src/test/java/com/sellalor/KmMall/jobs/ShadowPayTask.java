package com.sellalor.KmMall.jobs;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Alipay client for the tests that pay: the payment goes through, {@link #notice} tells the
 * shop (as Alipay's own notice does), and the result string is "paid" (9000).
 */
@Implements(PayTask.class)
public class ShadowPayTask {
    static Runnable notice;

    @Implementation
    protected String pay(String orderInfo, boolean isShowPayLoading) {
        notice.run();
        return "resultStatus={9000};memo={};result={}";
    }
}
