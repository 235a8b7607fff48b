/*
 * Registers a pending pay record for an order with the server and later reads the order detail
 * back to decide whether the payment went through. Both requests go through the NetworkRequest
 * singleton built from the stored Context and answer asynchronously. One cancel flag, raised by
 * cancelAll, silences every response that arrives after it.
 */
package com.sellalor.KmMall.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.model.entity.OrderDetailEntity;
import com.sellalor.KmMall.model.interfaces.EmptyCallback;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;

/**
 * 类描述：订单支付流程模组<br>
 */
public class OrderPayProcessModel {
    private static final String TAG = OrderPayProcessModel.class.getSimpleName();
    /**
     * Raised by cancelAll and tested first in every response handler, so late answers reach no
     * callback; nothing lowers it, so the instance stays silent afterwards.
     */
    private boolean mIsCancel;
    /**
     * Order status that queryPayResult treats as paid; every other status counts as unpaid.
     */
    private static final int SERVER_PAY_SUCCESS = 2;
    private static final String PAY_PLATFORM_ALI = "3";//支付宝
    private static final String PAY_PLATFORM_ALI_NAME = "支付宝";//支付宝

    private Context mContext;

    public OrderPayProcessModel(Context context) {
        mContext = context;
    }

    /**
     * Fills in the Alipay platform code and display name, so callers supply only the order and the
     * amount.
     */
    public void mergePreAliPayRecord(String orderCode, String orderMoney, EmptyCallback emptyCallback) {
        mergePrePayRecord(orderCode, orderMoney, PAY_PLATFORM_ALI, PAY_PLATFORM_ALI_NAME, emptyCallback);
    }

    /**
     * The reply body is ignored and any success becomes a bare onSuccess, skipped when
     * emptyCallback is null. A failure hands the server message to ModelUtil.handleError, and a
     * transport error hands it no message.
     */
    public void mergePrePayRecord(String orderCode, String orderMoney, String payPlatform, String payPlatformName, final EmptyCallback emptyCallback) {
        NetworkRequest.getInstance(mContext).mergeReadyPay(orderCode, orderMoney, payPlatform, payPlatformName, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!mIsCancel && emptyCallback != null) {
                    emptyCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(final String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(emptyCallback,msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(emptyCallback,null);
                }
            }
        });
    }

    private boolean isRealPaySuccess(int serverStatus) {
        return serverStatus == SERVER_PAY_SUCCESS;
    }

    /**
     * Reports one of three outcomes: paid when the status equals SERVER_PAY_SUCCESS, unpaid for
     * any other status such as 1, and query error when the request fails. This lets callers tell
     * an unpaid order from one whose state is unknown.
     */
    public void queryPayResult(String orderCode, final OrderQueryCallBack queryCallBack) {
        NetworkRequest.getInstance(mContext).getOrdersDetail(orderCode, new RequestCallBack<OrderDetailEntity>() {
            @Override
            public void onSuccess(final OrderDetailEntity result) {
                if (!mIsCancel) {
                    // If any level of the detail is missing, the status cannot be read, so this is
                    // reported as a query error, not as unpaid.
                    if (result == null || result.getReturnObject() == null || result.getReturnObject().getOrderMain() == null) {
                        if (queryCallBack != null) {
                            queryCallBack.onOrderQueryError();
                        }
                        return;
                    }
                    final OrderDetailEntity.ReturnObjectEntity returnObject = result.getReturnObject();
                    final int orderStatus = returnObject.getOrderMain().getOrderStatus();
                    if (isRealPaySuccess(orderStatus)) {
                        if (queryCallBack != null) {
                            queryCallBack.onOrderPaySuccess();
                        }
                    } else {
                        if (queryCallBack != null) {
                            queryCallBack.onOrderPayFail();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    if (queryCallBack != null) {
                        queryCallBack.onOrderQueryError();
                    }
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    if (queryCallBack != null) {
                        queryCallBack.onOrderQueryError();
                    }
                }
            }
        });
    }


    public void cancelAll() {
        mIsCancel = true;
    }


    public interface OrderQueryCallBack {
        void onOrderPaySuccess();

        void onOrderPayFail();

        void onOrderQueryError();
    }
}
