/*
 * Handles checkout. getSettInfo loads the settlement details for a set of product ids and delivers
 * them to a callback registered earlier through the setter. commitOrder turns an OrderSettleParams
 * into request fields and submits the order, answering through a callback passed with each call. A
 * commit failure carries a JSON body whose flag and message go to onFail. cancelAll drops the
 * Context and the stored callback and raises a flag that silences later responses; no method
 * lowers it.
 */
package com.sellalor.KmMall.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.model.entity.OrderCommitInfoWrapperEntity;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：订单结算逻辑层<br>
 */
public class OrderSettleModel {
    private static final String TAG = OrderSettleModel.class.getSimpleName();
    /**
     * Must be set before getSettInfo's response arrives, because the success path calls it
     * directly; cancelAll clears it.
     */
    private ResultCallBack<OrderInfoWrapperEntity.OrderInfoEntity> mOrderInfoEntityResultCallBack;
    private boolean mIsCancel;
    private Context mContext;

    public OrderSettleModel(Context context) {
        mContext = context;
    }

    public void setOrderInfoEntityResultCallBack(ResultCallBack<OrderInfoWrapperEntity.OrderInfoEntity> orderInfoEntityResultCallBack) {
        mOrderInfoEntityResultCallBack = orderInfoEntityResultCallBack;
    }

    /**
     * A non-null result with a return object that ModelUtil.isSuccess accepts goes to onSuccess. A
     * rejected result, or one without a return object, reports the server message. A null result,
     * a failure or a transport error reports through ModelUtil.handleError, with the failure text
     * or with no message.
     */
    public void getSettInfo(String productIds) {
        NetworkRequest.getInstance(mContext).getSettInfo(productIds, new RequestCallBack<OrderInfoWrapperEntity>() {
            @Override
            public void onSuccess(OrderInfoWrapperEntity result) {
                // The flag is checked before the callback is used, because cancelAll nulls the
                // callback and a late response would otherwise reach the cleared field.
                if (!mIsCancel) {
                    if (null != result) {
                        if (ModelUtil.isSuccess(result) && result.returnObject != null) {
                            mOrderInfoEntityResultCallBack.onSuccess(result.returnObject);
                        } else {
                            ModelUtil.handleError(mOrderInfoEntityResultCallBack,result.getMessage());
                        }
                    } else {
                        ModelUtil.handleError(mOrderInfoEntityResultCallBack,null);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.d(TAG, "onFailure() called with: msg = [" + msg + "]");
                if (!mIsCancel) {
                    ModelUtil.handleError(mOrderInfoEntityResultCallBack,msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                Log.d(TAG, "onError() called with: errorInfo = [" + errorInfo + "]");
                if (!mIsCancel) {
                    ModelUtil.handleError(mOrderInfoEntityResultCallBack,null);
                }
            }
        });
    }

    /**
     * The request map is built once, before sending, and the answer goes to the callback passed
     * with this call, not the stored one, so each commit gets its own result.
     */
    public void commitOrder(OrderSettleParams orderSettleParams, final SettleResultCallBack callBack) {
        final Map<String, String> map = generatePrams(orderSettleParams);
        NetworkRequest.getInstance(mContext).commitOrder(map, new RequestCallBack<OrderCommitInfoWrapperEntity>() {
            @Override
            public void onSuccess(OrderCommitInfoWrapperEntity result) {
                Log.d(TAG, "onSuccess() called with: result = [" + result + "]");
                if (!mIsCancel) {
                    callBack.onSuccess(result.returnObject);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.d(TAG, "onFailure() called with: msg = [" + msg + "]");
                if (!mIsCancel) {
                    // The failure body is read as JSON with a top-level message and
                    // returnObject.flag; for example, a flag of 3 gives onFail(3, message). If the
                    // text is not JSON or either key is missing, onError is called instead.
                    try {
                        JSONObject jb = new JSONObject(msg);
                        String message = jb.getString("message");
                        int flag = jb.getJSONObject("returnObject").getInt("flag");
                        callBack.onFail(flag, message);
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        callBack.onError();
                    }
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                Log.d(TAG, "onError() called with: errorInfo = [" + errorInfo + "]");
                if (!mIsCancel) {
                    callBack.onError();
                }
            }
        });
    }

    @NonNull
    private Map<String, String> generatePrams(OrderSettleParams orderSettleParams) {
        Map<String, String> map = new HashMap<>();
        map.put("payMothed", orderSettleParams.getPayMothed());
        map.put("distriMode", orderSettleParams.getDistriMode());
        map.put("skuIds", orderSettleParams.getSkuIds());
        map.put("addressId", orderSettleParams.getAddressId());
        String invoicetitle = orderSettleParams.getInvoicetitle();
        // The invoice type is sent only together with a non-empty title; a type set without a
        // title is dropped.
        if (!TextUtils.isEmpty(invoicetitle)) {
            map.put("invoiceType", orderSettleParams.getInvoiceType());
            map.put("invoicetitle", orderSettleParams.getInvoicetitle());
        }
        float balance = orderSettleParams.getBalance();
        // A balance of zero or less leaves the key out; a balance of 12.5 is sent as "12.5"
        // through String.valueOf.
        if (balance > 0) {
            map.put("balance", String.valueOf(balance));
        }
        String couponid = orderSettleParams.getCouponid();
        if (!TextUtils.isEmpty(couponid)) {
            map.put("couponid", couponid);
        }
        String orderRemark = orderSettleParams.getOrderRemark();
        if (!TextUtils.isEmpty(orderRemark)) {
            map.put("orderRemark", orderRemark);
        }
        String payPwd = orderSettleParams.getPayPwd();
        if (!TextUtils.isEmpty(payPwd)) {
            map.put("payPwd", payPwd);
        }
        return map;
    }

    public void cancelAll() {
        mContext = null;
        mIsCancel = true;
        mOrderInfoEntityResultCallBack = null;
    }

    /**
     * Plain holder for the checkout choices; generatePrams copies it into a map when commitOrder
     * runs, so later edits do not change a commit already sent.
     */
    public static class OrderSettleParams {
        private String distriMode;
        private String payMothed;
        private String skuIds;
        private String addressId;
        private String number;
        private String invoiceType;
        private String invoicetitle;
        private String orderRemark;
        /**
         * Defaults to 0, which generatePrams treats as no balance used.
         */
        private float balance;
        private String couponid;
        private String payPwd;

        public String getPayMothed() {
            return payMothed;
        }

        public void setPayMothed(String payMothed) {
            this.payMothed = payMothed;
        }

        public String getDistriMode() {
            return distriMode;
        }

        public void setDistriMode(String distriMode) {
            this.distriMode = distriMode;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }

        public String getCouponid() {
            return couponid;
        }

        public void setCouponid(String couponid) {
            this.couponid = couponid;
        }

        public String getInvoicetitle() {
            return invoicetitle;
        }

        public void setInvoicetitle(String invoicetitle) {
            this.invoicetitle = invoicetitle;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getOrderRemark() {
            return orderRemark;
        }

        public void setOrderRemark(String orderRemark) {
            this.orderRemark = orderRemark;
        }

        public String getSkuIds() {
            return skuIds;
        }

        public void setSkuIds(String skuIds) {
            this.skuIds = skuIds;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPayPwd() {
            return payPwd;
        }

        public void setPayPwd(String payPwd) {
            this.payPwd = payPwd;
        }
    }

    /**
     * onSuccess carries the server's commit info, onFail the flag and message parsed from a
     * failure body, and onError is called when no usable answer came back.
     */
    public interface SettleResultCallBack {
        void onError();

        void onSuccess(OrderCommitInfoWrapperEntity.OrderCommitInfoEntity orderCommitInfoEntity);

        void onFail(int flag, String message);
    }
}
