/*
 * Shows one order's pay page and then its result page, keeping the order passed in the arguments
 * and an integer pay status that decides which page is on screen. Pay taps go from the presenter
 * to OrderAliPayCombination, whose callback turns each outcome into a new status through
 * setPayStatus. That status is redrawn by initViewForResult and announced to the host activity
 * through OrderPayCallback. The status survives re-creation through the saved state bundle. Parts
 * are built in onCreate, laid out in onCreateView and filled in onActivityCreated, and each step
 * relies on what the previous one made.
 */
package com.sellalor.KmMall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.PersonalInfoModel;
import com.sellalor.KmMall.model.entity.MyAccountInfoEntity;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.util.NumberUtils;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.ToastUtil;

/**
 * 订单支付页面
 */

public class OrderPayFragment extends BaseFragment {

    private static final String ORDER_INFO_KEY = "ORDER_INFO_KEY";
    private static final String PAY_STATUS_KEY = "PAY_STATUS_KEY";

    /**
     * Host activity, set only when it implements OrderPayCallback; each use checks for null, so a
     * host without the interface still shows the pages.
     */
    private OrderPayCallback mOrderCallback;

    private OrderInfo mOrderInfo;

    private OrderPayResultPresenter mOrderPayResultPresenter;
    private OrderAliPayCombination mAliPayCombinationModel;
    private OrderPayResultView mOrderPayView;

    private static final int PAY_STATUS_PAY = 1; // 去支付
    private static final int PAY_STATUS_RESULT_SUCCESS = 2; // 支付成功
    private static final int PAY_STATUS_RESULT_FAIL = 3; // 支付失败
    private static final int PAY_STATUS_RESULT_WAIT = 4; // 等待确认
    private static final int PAY_STATUS_RESULT_ERROR = 5; // 支付成功查询失败

    /**
     * One of the PAY_STATUS_ values; chosen in onActivityCreated, changed by setPayStatus and
     * written to the saved state.
     */
    private int mPayStatus;

    /**
     * Stores the order as a Parcelable argument so the system can rebuild the fragment with the
     * same order; onAttach reads it back.
     */
    public static OrderPayFragment newInstance(OrderInfo orderInfo) {

        OrderPayFragment fragment = new OrderPayFragment();
        Bundle args = new Bundle();
        args.putParcelable(ORDER_INFO_KEY, orderInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OrderPayCallback) {
            mOrderCallback = (OrderPayCallback) context;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrderInfo = bundle.getParcelable(ORDER_INFO_KEY);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPayPresenter();
        // Built here, before the view exists, so the presenter, the pay flow and its callback are
        // all in place when onCreateView asks mOrderPayView for its layout.
        mAliPayCombinationModel = new OrderAliPayCombination(getActivity());
        mOrderPayView = new OrderPayResultView(mOrderPayResultPresenter);
        setAliPayCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pay parameters are set again on each resume from the order; the float pay money becomes
        // text here, for example 12.5f becomes "12.5", and this value and the order code are what
        // the merge, pay and query steps use.
        if (mOrderInfo != null) {
            mAliPayCombinationModel.setPayParams(String.valueOf(mOrderInfo.getPayMoney()), "示例店铺", "示例店铺", mOrderInfo.getOrderCode());
        }
    }

    private void initPayPresenter() {
        // Presenter handed to the view; it routes view actions to the host activity, the pay flow
        // or the account model.
        mOrderPayResultPresenter = new OrderPayResultPresenter() {
            @Override
            public void onActionViewOrder() {
                if (mOrderCallback != null) {
                    mOrderCallback.onViewOrderList(mOrderInfo.orderCode);
                }
            }

            @Override
            public void onActionBackHome() {
                if (mOrderCallback != null) {
                    mOrderCallback.onBack2Home();
                }
            }

            @Override
            public void onActionGo2AccountCenter() {
                if (mOrderCallback != null) {
                    mOrderCallback.onGo2AccountCenter();
                }
            }

            @Override
            public void onQueryPersonalInfo() {
                PersonalInfoModel personalInfoModel = new PersonalInfoModel(getActivity());
                personalInfoModel
                        .setPersonalInfoCallBack(new ResultCallBack<MyAccountInfoEntity>() {
                            @Override
                            public void onSuccess(MyAccountInfoEntity myAccountInfoEntity) {
                                // The pay password tip is cached for later; a blank tip is stored
                                // as an empty string so an older value is overwritten.
                                if (myAccountInfoEntity != null) {
                                    String tipRemark = myAccountInfoEntity.getReturnObject().getEnablePayPWDTip();
                                    if (!TextUtils.isEmpty(tipRemark)) {
                                        SpCache.putString("enablePayPWDTip", tipRemark);
                                    } else {
                                        SpCache.putString("enablePayPWDTip", "");
                                    }
                                }
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                personalInfoModel.getAccountInfo();
            }

            @Override
            public void doAliPay() {
                mAliPayCombinationModel.preformAliPay();
            }

            @Override
            public void backPayPager() {
                // Going back to the pay page only swaps the view; mPayStatus keeps its current
                // value.
                mOrderPayView.showPay();
            }

            @Override
            public boolean isDestroy() {
                return isDetached();
            }
        };
    }

    private void setAliPayCallback() {
        mAliPayCombinationModel.setAliPayCombinationCallback(new OrderAliPayCombination.AliPayCombinationCallback() {
            @Override
            public void onSuccess() {
                setPayStatus(PAY_STATUS_RESULT_SUCCESS);

                // Account info is fetched only when the account manager holds a non-empty tip
                // mark; its result ends up in SpCache under enablePayPWDTip.
                if (!TextUtils.isEmpty(AccountManager.getInstance().getEnableSetPayPwdTipMark())) {
                    mOrderPayResultPresenter.onQueryPersonalInfo();
                }
            }

            @Override
            public void onFail() {
                setPayStatus(PAY_STATUS_RESULT_FAIL);
            }

            @Override
            public void onWaitConfirm() {
                setPayStatus(PAY_STATUS_RESULT_WAIT);
            }

            @Override
            public void onQueryError() {
                setPayStatus(PAY_STATUS_RESULT_ERROR);
            }

            @Override
            public void onMergeError(String msg) {
                // A merge error leaves the status and page unchanged and only shows a toast, so
                // tapping pay again retries the merge.
                ToastUtil.showToast(msg);
            }

            @Override
            public void onStart() {
                // onStart and onEnd bracket each attempt with the loading dialog, which the user
                // cannot cancel.
                mOrderPayView.showPayLoading();
            }

            @Override
            public void onEnd() {
                mOrderPayView.dismissDialog();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = mOrderPayView.getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        mOrderPayView.onCreatedView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mOrderPayView.created();

        // The status is picked in this order: saved state first, then the order amount; for
        // example payMoney 25.5 gives PAY_STATUS_PAY, while 0 or -1 gives the success page at
        // once.
        if (savedInstanceState != null) {
            // A screen made anew keeps the status, so a paid order does not show the pay page again.
            mPayStatus = savedInstanceState.getInt(PAY_STATUS_KEY);
        } else if (mOrderInfo.getPayMoney() <= 0) {
            // payMoney == 0 表示订单不需要支付
            mPayStatus = PAY_STATUS_RESULT_SUCCESS;
        } else {
            mPayStatus = PAY_STATUS_PAY;
        }
        initViewForResult();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the status is saved; the order itself comes back from the fragment arguments.
        outState.putInt(PAY_STATUS_KEY, mPayStatus);
    }

    private void setPayStatus(int payStatus) {
        this.mPayStatus = payStatus;
        // Every status change redraws at once, so the pay flow's callbacks need no view code of
        // their own.
        initViewForResult();
    }

    private void initViewForResult() {
        if (mPayStatus == PAY_STATUS_PAY) {
            mOrderPayView.showPay();
            notifyShowPayPage();
        } else if (mPayStatus == PAY_STATUS_RESULT_SUCCESS) {
            mOrderPayView.showResultSuccess();
            notifyShowPayResultPage();
        } else if (mPayStatus == PAY_STATUS_RESULT_FAIL) {
            mOrderPayView.showResultFail();
            notifyShowPayResultPage();
        } else if (mPayStatus == PAY_STATUS_RESULT_WAIT) {
            mOrderPayView.showResultWait();
            notifyShowPayResultPage();
        } else if (mPayStatus == PAY_STATUS_RESULT_ERROR) {
            mOrderPayView.showResultQueryError();
            notifyShowPayResultPage();
        }
        // Data is filled after the page switch because the view's setters forward only to subviews
        // already built; on the first showPay or showResult the subview is built just before, so
        // filling data first would lose the values.
        showData();
    }

    private void notifyShowPayResultPage() {
        if (mOrderCallback != null) {
            mOrderCallback.onShowPayResult();
        }
    }

    private void notifyShowPayPage() {
        if (mOrderCallback != null) {
            mOrderCallback.onShowPay();
        }
    }

    private void showData() {
        // Without an order the page is left unfilled.
        if (mOrderInfo == null) {
            return;
        }
        mOrderPayView.setPersonInfo(mOrderInfo.getName(), mOrderInfo.getMobile());
        mOrderPayView.setAddress(mOrderInfo.getAddress());
        mOrderPayView.setOrderMoney(NumberUtils.formatDecimalDefault(mOrderInfo.getOrderMoney()));
        mOrderPayView.setOrderNum(mOrderInfo.getOrderCode());
        // Both amounts are formatted by NumberUtils, and only the pay amount gets the currency
        // unit appended.
        mOrderPayView.setPayMoney(NumberUtils.formatDecimalDefault(mOrderInfo.getPayMoney()) + ResourceUtil.getString(R.string.yuan));
        // A null or empty invoice title shows the fixed no-invoice text.
        if (TextUtils.isEmpty(mOrderInfo.getInvoiceTitle())) {
            mOrderPayView.setInvoiceInfo("不需要发票");
        } else {
            mOrderPayView.setInvoiceInfo(mOrderInfo.getInvoiceTitle());
        }
    }

    public String getOrderCode() {
        return mOrderInfo.orderCode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOrderPayView.destroy();
        // The view is torn down first, which also dismisses any open loading dialog, and then the
        // pay flow's pending requests are cancelled.
        mAliPayCombinationModel.cancelAll();
    }

    ////////////// 接口

    public interface OrderPayCallback {
        void onViewOrderList(String orderCode);

        void onBack2Home();

        void onGo2AccountCenter();

        /**
         * onShowPayResult and onShowPay are sent each time the page is redrawn for a status, not
         * only when the status changes.
         */
        void onShowPayResult();

        void onShowPay();
    }

    /**
     * Order data carried in the fragment arguments; fields are written to and read from the Parcel
     * in the same order, so a new field must go in the same place in both.
     */
    public static class OrderInfo implements Parcelable {

        private String mName;
        private String mMobile;
        private float mOrderMoney;
        private String mAddress;

        private String invoiceTitle;
        private int isCreate;
        private String orderCode;
        private float payMoney;
        private int rechargeOrOrderFlag;

        public OrderInfo() {
        }

        protected OrderInfo(Parcel in) {
            mName = in.readString();
            mMobile = in.readString();
            mOrderMoney = in.readFloat();
            mAddress = in.readString();
            invoiceTitle = in.readString();
            isCreate = in.readInt();
            orderCode = in.readString();
            payMoney = in.readFloat();
            rechargeOrOrderFlag = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mName);
            dest.writeString(mMobile);
            dest.writeFloat(mOrderMoney);
            dest.writeString(mAddress);
            dest.writeString(invoiceTitle);
            dest.writeInt(isCreate);
            dest.writeString(orderCode);
            dest.writeFloat(payMoney);
            dest.writeInt(rechargeOrOrderFlag);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Creator the platform uses to rebuild OrderInfo from a Parcel, as when the fragment
         * arguments are restored.
         */
        public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
            @Override
            public OrderInfo createFromParcel(Parcel in) {
                return new OrderInfo(in);
            }

            @Override
            public OrderInfo[] newArray(int size) {
                return new OrderInfo[size];
            }
        };

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getMobile() {
            return mMobile;
        }

        public void setMobile(String mobile) {
            this.mMobile = mobile;
        }

        public float getOrderMoney() {
            return mOrderMoney;
        }

        public void setOrderMoney(float orderMoney) {
            this.mOrderMoney = orderMoney;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            this.mAddress = address;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public float getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(float payMoney) {
            this.payMoney = payMoney;
        }

        public int getRechargeOrOrderFlag() {
            return rechargeOrOrderFlag;
        }

        public void setRechargeOrOrderFlag(int rechargeOrOrderFlag) {
            this.rechargeOrOrderFlag = rechargeOrOrderFlag;
        }
    }
}
