/*
 * Runs the checkout screen. It reads the SKU id string from arguments or saved state, loads
 * settlement info through OrderSettleModel and hands it to SettleViewDataBinder for display. User
 * actions go either to the address activities or to the host activity through
 * SettlePerformCallBack, and the host's choices come back through the public
 * onEditInvoiceCompleted, onSelectedCoupon, onSetBalanceCompleted and onSetPayPassword methods
 * into the binder. Submitting checks for an address and for whether a payment password is needed,
 * then sends parameters built by OrderSettleBusinessHelper. The commit callback maps server result
 * codes to messages loaded from resource arrays into mErrorMsg. When the host does not implement
 * SettlePerformCallBack, most actions do nothing.
 */
package com.sellalor.KmMall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.AddDeliveryAddressActivity;
import com.sellalor.KmMall.activity.DeliveryAddressActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.model.OrderSettleModel;
import com.sellalor.KmMall.model.entity.OrderCommitInfoWrapperEntity;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class SettleFragment extends BaseFragment implements SettlePresenter {
    /**
     * The same key is used for the fragment arguments and for the saved instance state.
     */
    public static final String KEY_SKU_ID = "KEY_SKU_IDS";
    //添加地址请求码
    private static final int S_ADD_ADDRESS_REQUEST_CODE = 121;
    //更改地址请求码
    private static final int S_SELECT_ADDRESS_REQUEST_CODE = 122;
    private static final String TAG = SettleFragment.class.getSimpleName();
    private SettleView mSettleView;
    private OrderSettleModel mOrderModel;
    private SettlePerformCallBack mOrderPerformCallBack;
    private CouponViewModel mCouponViewModel;
    /**
     * Maps each result code to its message; onCreate fills it from two resource arrays paired by
     * index.
     */
    private Map<Integer, String> mErrorMsg;
    private String mSkuIdS;
    private SettleViewDataBinder mSettleViewDataBinder;
    /**
     * Receives the result of commitOrder; every branch hides the progress indicator first.
     */
    private OrderSettleModel.SettleResultCallBack mSettleResultCallBack = new OrderSettleModel.SettleResultCallBack() {

        @Override
        public void onSuccess(OrderCommitInfoWrapperEntity.OrderCommitInfoEntity commitInfoEntity) {
            mSettleView.hideProgress();
            // Without a host callback, a successful commit only hides the progress indicator.
            if (mOrderPerformCallBack != null) {
                SettleViewDataBinder.OrderParams orderParams = mSettleViewDataBinder.getOrderParams();
                OrderInfoWrapperEntity.OrderAddressEntity addressInfo = mSettleViewDataBinder.getUsedAddressInfo();
                mOrderPerformCallBack.onShowOrderPay(mSettleViewDataBinder.getOrderPayMoney(),
                        addressInfo.name,
                        addressInfo.cellphone,
                        addressInfo.province + addressInfo.city + addressInfo.area + addressInfo.detailedAddress,
                        orderParams.invoicetitle,
                        commitInfoEntity);
                // Posts the SKU id string on the default EventBus under this tag; finishSelf posts
                // the same event on terminal failures.
                EventBus.getDefault().post(mSkuIdS, "SHOPPING_CART_ORDER_COMMIT");
            }
        }

        @Override
        public void onFail(int code, String msg) {

            mSettleView.hideProgress();
            // Codes -1, 0 to 3 and 5 end the flow through finishSelf, 4 and 8 to 11 only show
            // their message, and 7 opens login; any other code, such as 6, goes to default.
            switch (code) {
                case -1:
                    finishSelf(code);
                    break;
                case 0:
                    finishSelf(code);
                    break;
                case 1:
                    finishSelf(code);
                    break;
                case 2:
                    finishSelf(code);
                    break;
                case 3:
                    finishSelf(code);
                    break;
                case 4:
                    showErrorMsg(code);
                    break;
                case 5:
                    finishSelf(code);
                    break;
                case 7:
                    startActivitys(LoginRegisterActivity.class);
                    break;
                case 8:
                    showErrorMsg(code);
                    break;
                case 9:
                    showErrorMsg(code);
                    break;
                case 10:
                    showErrorMsg(code);
                    break;
                case 11:
                    showErrorMsg(code);
                    break;
                default:
                    // Uses the map size minus one as the lookup key, so with 12 loaded entries it
                    // shows the message stored for code 11.
                    ToastUtil.showToast(mErrorMsg.get(mErrorMsg.size() - 1));
                    break;
            }
        }

        @Override
        public void onError() {
            mSettleView.hideProgress();
            ToastUtil.showToast(ResourceUtil.getString(R.string.net_error_please_try_again_at_later));
        }
    };
    /**
     * should load data at first time in
     */
    private boolean mIsFirstIn = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity receives navigation and result events only if it implements
        // SettlePerformCallBack.
        if (context instanceof SettlePerformCallBack) {
            mOrderPerformCallBack = (SettlePerformCallBack) context;
        }
        Bundle arguments = getArguments();
        // The arguments are read here; onActivityCreated then reads the saved state, which
        // replaces this value when present.
        takeArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettleView = new SettleView(this);
        mSettleViewDataBinder = new SettleViewDataBinder();
        mCouponViewModel = new CouponViewModel();
        mErrorMsg = new HashMap<>();
        // 结算的错误码
        int[] sErrorCodeIntArray = ResourceUtil.getIntArray(R.array.order_error_code);
        // 即订单申请失败原因
        String[] mErrorCodeArray = ResourceUtil.getStringArray(R.array.order_error_msg);
        // The message array must be at least as long as the code array, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < sErrorCodeIntArray.length; i++) {
            mErrorMsg.put(sErrorCodeIntArray[i], mErrorCodeArray[i]);
        }
        Log.d(TAG, "mErrorMsg:" + mErrorMsg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // SettleView keeps its root view, so the layout is inflated only once even if the
        // fragment's view is created again.
        if (mSettleView.getRootView() == null) {
            View view = inflater.inflate(mSettleView.getLayoutId(), container, false);
            mSettleView.onCreatedView(view);
        }
        return mSettleView.getRootView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading happens only once per fragment instance; afterwards reloads come from onReload
        // or an added address.
        if (mIsFirstIn) {
            mIsFirstIn = false;
            // takeArguments ignores a null bundle, so on a first launch the id from the arguments
            // stays.
            takeArguments(savedInstanceState);
            // An empty id finishes the activity and skips creating the model, which is why
            // onDestroy checks mOrderModel for null.
            if (checkSkuIdS()) {
                initOrderModel();// 初始化
                loadSettleInfo(); // 加载商品管理数据
            }
        }


    }

    private void initOrderModel() {
        if (mOrderModel == null) {
            mOrderModel = new OrderSettleModel(getContext());
        }
        // The result callback must be set before getSettInfo is called in loadSettleInfo.
        mOrderModel.setOrderInfoEntityResultCallBack(new ResultCallBack<OrderInfoWrapperEntity.OrderInfoEntity>() {
            @Override
            public void onSuccess(OrderInfoWrapperEntity.OrderInfoEntity orderInfoEntity) {
                onLoadDataSuccess(orderInfoEntity);
            }

            @Override
            public void onFail(String msg) {
                onLoadDataFail(msg);
            }
        });
    }

    /**
     * The binder needs the view provider before the entity, and both before bindDataWithOrderView.
     */
    private void onLoadDataSuccess(OrderInfoWrapperEntity.OrderInfoEntity orderInfoEntity) {
        // 初始化数据
        queryCouponCount();
        mSettleView.hideProgress();
        mSettleView.success();
        mSettleView.setCanRefresh(false);
        mSettleViewDataBinder.setDataViewProvider(mSettleView.mDataViewProvider);
        mSettleViewDataBinder.setOrderInfoEntity(orderInfoEntity);
        mSettleViewDataBinder.bindDataWithOrderView();
    }

    private void onLoadDataFail(String msg) {
        // A server message with a host present shows a toast and hands control to the host's
        // onError; otherwise the page shows an error state that pull-to-refresh can retry.
        if (!(TextUtils.isEmpty(msg)) && mOrderPerformCallBack != null) {
            ToastUtil.showToast(msg);
            mOrderPerformCallBack.onError();
        } else {
            mSettleView.error();// 显示加载错误页面
            mSettleView.setCanRefresh(true); // 可以下拉刷新
            mSettleView.hideProgress(); // 加载失败，隐藏等待中动画
        }
    }

    /**
     * 加载数据
     */
    private void loadSettleInfo() {
        mSettleView.showProgress();
        mOrderModel.getSettInfo(mSkuIdS); // 获取订单信息
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated has already cleared mIsFirstIn before the first onResume, so this runs
        // on every resume, including the first.
        if (!mIsFirstIn) {
            queryCouponCount();// 获取优惠券的数量
        }
    }

    private void queryCouponCount() {
        // Rebinds the TextView each time, because the binder or view may supply a new one after a
        // reload.
        mCouponViewModel.setCouponCountTv(mSettleView.mDataViewProvider.getCouponCountTv()); // 初始化显示优惠券的数量
        mCouponViewModel.syncCount(); // 更新优惠券的数量
    }

    // 检查所传过来的商品id
    private boolean checkSkuIdS() {
        // An empty id closes the whole host activity, not just this fragment.
        if (TextUtils.isEmpty(mSkuIdS)) {
            getActivity().finish();
            return false;
        }
        return true;
    }

    @Override
    public boolean isDestroy() {
        // Reports the fragment as destroyed once it is detached from its activity.
        return isDetached();
    }

    @Override
    public void onSelectAddress() {
        // With no address yet, the user is sent to add one; otherwise the selector opens with the
        // current id preselected.
        String addressId = mSettleViewDataBinder.getOrderParams().addressId;
        if (mOrderPerformCallBack != null) {
            if (TextUtils.isEmpty(addressId)) {
                Intent intent = new Intent(getContext(), AddDeliveryAddressActivity.class);
                startActivityForResult(intent, S_ADD_ADDRESS_REQUEST_CODE);
            } else {
                Intent intent = new Intent(getContext(), DeliveryAddressActivity.class);
                intent.putExtra("DEFAULT_ADDRESS_ID", addressId);
                startActivityForResult(intent, S_SELECT_ADDRESS_REQUEST_CODE);
            }
        }
    }

    // 配送与支付
    @Override
    public void onSelectPaymentAndDistribution() {
        if (mOrderPerformCallBack != null) {
            mOrderPerformCallBack.onSelectPaymentAndDistribution();
        }
    }

    @Override
    public void onEditInvoice() {
        if (mOrderPerformCallBack != null) {
            String invoiceTitle = mSettleViewDataBinder.getOrderParams().invoicetitle; //发票的标题
            String invoiceType = mSettleViewDataBinder.getOrderParams().invoiceType; // 发票类型
            mOrderPerformCallBack.onEditInvoice(invoiceType, invoiceTitle);
        }
    }

    @Override
    public void onSelectCoupon() {
        if (mOrderPerformCallBack != null) {
            mOrderPerformCallBack.onSelectCoupon();
        }
    }

    // 设置余额支付
    @Override
    public void onSetBalance() {
        if (mOrderPerformCallBack != null) {
            // Hands the host the used, original and remaining amounts so it can show the balance
            // editor.
            float userBalance = mSettleViewDataBinder.getUseBalance();
            float originBalance = mSettleViewDataBinder.getOriginBalance();
            float realPayAmount = mSettleViewDataBinder.getRealPayAmount();
            mOrderPerformCallBack.onSetBalance(userBalance, originBalance, realPayAmount);
        }
    }

    @Override
    public void onShowProductList() {
        if (mOrderPerformCallBack != null) {
            mOrderPerformCallBack.onShowProductList(mSettleViewDataBinder.getOrderInfoEntity().productList);
        }
    }


    @Override
    public void onReload() {
        // Reloads the settlement data and refreshes the coupon count together.
        loadSettleInfo();
        queryCouponCount();
    }

    /**
     * 编辑发票
     *
     * @param isNeed       是否开发票
     * @param invoiceType  抬头类型
     * @param invoiceTitle 发票抬头
     */
    public void onEditInvoiceCompleted(boolean isNeed, String invoiceType, String invoiceTitle) {
        // The host calls this after the invoice editor closes; the binder stores the new invoice
        // details.
        mSettleViewDataBinder.setNewInvoiceInfo(isNeed, invoiceType, invoiceTitle);
    }

    /**
     * 使用优惠券
     *
     * @param useCoupon     是否使用优惠券
     * @param couponMoney   优惠券面值
     * @param couponGrantId 优惠券id
     */
    public void onSelectedCoupon(boolean useCoupon, float couponMoney, String couponGrantId) {
        // The host calls this after a coupon is chosen; the binder records it and updates the
        // amounts.
        mSettleViewDataBinder.setNewCouponInfo(useCoupon, couponMoney, couponGrantId);
    }

    /**
     * 设置余额支付
     *
     * @param isUseBalance 是否使用余额
     * @param useMoney     实际使用的余额
     */
    public void onSetBalanceCompleted(boolean isUseBalance, float useMoney) {
        // The host calls this after the balance editor closes.
        mSettleViewDataBinder.setNewBalanceInfo(isUseBalance, useMoney);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen address comes back as a parcelable under RESULT_KEY; a newly added one is not
        // returned, so the whole settlement is reloaded.
        if (requestCode == S_SELECT_ADDRESS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                OrderInfoWrapperEntity.OrderAddressEntity addressEntity = data.getParcelableExtra("RESULT_KEY");
                mSettleViewDataBinder.setNewAddress(addressEntity);
            }
        } else if (requestCode == S_ADD_ADDRESS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                loadSettleInfo();
            }
        }
    }

    // 订单提交
    @Override
    public void onCommitOrder() {
        // The first attempt has no password; commitOrderChecked asks the host for one if it is
        // needed.
        commitOrderChecked(null);
    }

    // 提交订单
    private void commitOrderChecked(@Nullable String password) {
        SettleViewDataBinder.OrderParams orderParams = mSettleViewDataBinder.getOrderParams();
        if (TextUtils.isEmpty(orderParams.addressId)) {
            ToastUtil.showToast(R.string.please_set_consignee_info_and_address);
        } else {
            // 是否需要支付密码？
            OrderInfoWrapperEntity.OrderInfoEntity orderInfoEntity = mSettleViewDataBinder.getOrderInfoEntity();
            // A password is needed when a coupon is chosen and the pay range requires one, or when
            // any balance is used; with no coupon and balance 0, the order is sent at once.
            boolean isNeedPassword = (!TextUtils.isEmpty(orderParams.couponid)
                    && OrderSettleBusinessHelper.isUseCouponAndNeedPassword(orderInfoEntity.payRange))
                    || orderParams.balance > 0;
            if (isNeedPassword) {
                // Without a password, the host is asked for one; it answers through
                // onSetPayPassword, which comes back here with the password.
                if (TextUtils.isEmpty(password)) {
                    if (mOrderPerformCallBack != null) {
                        mOrderPerformCallBack.onNeedSetPaymentPassword(String.valueOf(orderParams.balance),
                                OrderSettleBusinessHelper.isPayPasswordOn(orderInfoEntity.paymentPwdStatus));
                    }
                } else {
                    realCommitOrder(password);
                }
            } else {
                realCommitOrder(password);
            }
        }
    }

    // 传参数
    private void realCommitOrder(@Nullable String password) {
        SettleViewDataBinder.OrderParams orderParams = mSettleViewDataBinder.getOrderParams();
        // An empty remark leaves whatever orderRemark the params already hold.
        orderParams.skuIds = mSkuIdS;
        String userOrderRemark = mSettleView.getMessage();
        if (!TextUtils.isEmpty(userOrderRemark)) {
            orderParams.orderRemark = userOrderRemark;
        }
        mSettleView.showProgress();
        OrderSettleModel.OrderSettleParams orderSettleParams = OrderSettleBusinessHelper.createCommitOrderParams(orderParams, password);
        mOrderModel.commitOrder(orderSettleParams, mSettleResultCallBack);
    }

    /**
     * 支付密码输入成功回调
     *
     * @param password 支付密码
     */
    public void onSetPayPassword(String password) {
        commitOrderChecked(password);
    }

    private void showErrorMsg(int errorCode) {
        String s = mErrorMsg.get(errorCode);
        ToastUtil.showToast(s);
    }

    /**
     * Terminal failures broadcast the SKU ids, show the mapped message and let the host close the
     * flow.
     */
    private void finishSelf(int errorCode) {
        EventBus.getDefault().post(mSkuIdS, "SHOPPING_CART_ORDER_COMMIT");
        showErrorMsg(errorCode);
        if (mOrderPerformCallBack != null)
            mOrderPerformCallBack.onError();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onActivityCreated restore the id after the fragment is recreated.
        outState.putString(KEY_SKU_ID, mSkuIdS);
    }

    private void takeArguments(Bundle arguments) {
        if (arguments != null) {
            mSkuIdS = arguments.getString(KEY_SKU_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view first, then cancels pending model and coupon requests so their
        // callbacks stop.
        mSettleView.destroy();
        // 商品id为空时不会创建订单模型
        if (mOrderModel != null)
            mOrderModel.cancelAll();
        mCouponViewModel.cancel();
    }

    /**
     * The host activity implements this to open the editors, take payment and handle failures.
     */
    public interface SettlePerformCallBack {
        void onSetBalance(float useUserBalance, float originBalance, float realBalancePay);

        void onSelectPaymentAndDistribution();

        void onSelectCoupon();

        void onEditInvoice(String invoiceType, String invoiceTitle);

        void onError();

        void onNeedSetPaymentPassword(String consumeBalance, boolean isPayPasswordOn);

        void onShowProductList(List<OrderInfoWrapperEntity.OrderProductEntity> productEntities);

        void onShowOrderPay(float amount, String name, String cellphone, String address, String invoiceTitle, OrderCommitInfoWrapperEntity.OrderCommitInfoEntity orderCommitInfoEntity);
    }
}
