/*
 * Runs checkout as one screen whose content area swaps between the settle (order confirmation)
 * fragment and its sub-pages: payment and delivery, invoice, coupon, balance, payment password,
 * product list, and finally the cashier. mCurrentPage records which page is showing; showTitle,
 * the action text's visibility and onBack all read it, so every switch sets it first. Sub-pages
 * report their results through the callback interfaces, and the activity forwards them to
 * mOrderFragment before popping back to it. The cashier is shown without a back-stack entry, so
 * leaving it or its result page closes the activity instead of returning to the settle page.
 */
package com.sellalor.KmMall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.BalancePaySettingFragment;
import com.sellalor.KmMall.fragment.InvoiceEditFragment;
import com.sellalor.KmMall.fragment.MyCouponFragment;
import com.sellalor.KmMall.fragment.OrderPayFragment;
import com.sellalor.KmMall.fragment.OrderSettlePasswordFragment;
import com.sellalor.KmMall.fragment.PaymentAndDistributionFragment;
import com.sellalor.KmMall.fragment.SettleFragment;
import com.sellalor.KmMall.fragment.SettleProductListFragment;
import com.sellalor.KmMall.model.entity.OrderCommitInfoWrapperEntity;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.util.log.KLog;

import java.util.List;

public class SettleActivity extends BaseActivity implements SettleFragment.SettlePerformCallBack, InvoiceEditFragment.InvoicePerformCallBack, MyCouponFragment.CouponPerformCallback, BalancePaySettingFragment.BalancePerformCallback
                                                                , OrderSettlePasswordFragment.OrderSettlePasswordCallback, OrderPayFragment.OrderPayCallback {

    private TextView mTitleTv;
    private TextView mActionTv;

    /**
     * The settle page's fragment, created in onCreate or looked up by tag after a restore; every
     * sub-page result is forwarded to it.
     */
    private SettleFragment mOrderFragment;
    private static final String TAG = SettleActivity.class.getSimpleName();
    private static final String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
    /**
     * Holds one of the PAGER_* values below and is saved across recreation, so the title, the
     * coupon action and back behaviour survive a restore.
     */
    private int mCurrentPage = 0;
    /**
     * Page ids for mCurrentPage; only their equality matters, and showTitle maps each one to a
     * title string.
     */
    private static final int PAGER_ORDER = 0;
    private static final int PAGER_PASSWORD = 1;
    private static final int PAGER_PAY_DIS = 2;
    private static final int PAGER_INVOICE = 3;
    private static final int PAGER_COUPON = 4;
    private static final int PAGER_BALANCE = 5;
    private static final int PAGER_PRODUCT = 6;
    private static final int PAGER_PAY = 7;
    private static final int PAGER_PAY_RESULT = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(false);
        setContentView(R.layout.activity_settle);
        mTitleTv = (TextView) findViewById(R.id.act_settle_title_tv);
        mActionTv = (TextView) findViewById(R.id.act_settle_action_tv);
        // Stays null if the activity was started without an intent; the null is then passed on as
        // the fragment argument.
        String skuIdS = null;
        Intent intent = getIntent();
        KLog.d(intent);
        if (null != intent) {
            skuIdS = intent.getStringExtra("KEY_SKU_IDS");
        }
        if (null == savedInstanceState) {
            // The settle fragment is only created on the first launch; after a restore the
            // fragment manager has already re-added it, and creating another would stack a
            // duplicate.
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SKU_IDS", skuIdS);
            mOrderFragment = new SettleFragment();
            mOrderFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.act_order_content_fl, mOrderFragment, SettleActivity.class.getName()).commit();
        } else { // 恢复保存的状态
            mCurrentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
            showTitle();
            if (mCurrentPage == PAGER_COUPON) {
                // The coupon page is the only one that shows the action text, so only that page
                // has to be made visible again after a restore.
                mActionTv.setVisibility(View.VISIBLE);
            }
            // This can be null if no fragment was restored under this tag; onStart then closes the
            // activity unless the cashier or pay result page is shown.
            mOrderFragment = (SettleFragment) getSupportFragmentManager().findFragmentByTag(SettleActivity.class.getName());
        }
        mActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the action on the coupon page reports zero coupon money and a null grant
                // id, which leaves the order without a coupon and goes back to the settle page.
                if (mCurrentPage == PAGER_COUPON) {
                    onSelectCouponComplete(0, null);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every sub-page before the cashier reports its result into mOrderFragment, so without it
        // the flow cannot continue there.
        if (null == mOrderFragment && mCurrentPage != PAGER_PAY && mCurrentPage != PAGER_PAY_RESULT) {
            finish();
        }
    }

    public static void start(Context context, String skuIdS) {
        Intent intent = new Intent(context, SettleActivity.class);
        intent.putExtra("KEY_SKU_IDS", skuIdS);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; any context that is not a BaseActivity gets the flag.
        if (!(context instanceof BaseActivity)) {
            KLog.d(TAG, "FLAG_ACTIVITY_NEW_TASK");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        KLog.d(TAG, skuIdS);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before the superclass call; onCreate reads it back under the same key.
        outState.putInt(CURRENT_PAGE_KEY, mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onError() {
        finish();
    }

    @Override
    public void onSelectPaymentAndDistribution() {
        // Each sub-page opener sets mCurrentPage before replaceFragmentAndShowTitle, because that
        // method picks the title from it.
        PaymentAndDistributionFragment paymentAndDistributionFragment = PaymentAndDistributionFragment.newInstance();
        mCurrentPage = PAGER_PAY_DIS;
        replaceFragmentAndShowTitle(paymentAndDistributionFragment);
    }

    @Override
    public void onEditInvoice(String invoiceType, String invoiceTitle) {
        InvoiceEditFragment invoiceEditFragment = InvoiceEditFragment.newInstance(invoiceType, invoiceTitle);
        mCurrentPage = PAGER_INVOICE;
        replaceFragmentAndShowTitle(invoiceEditFragment);
    }

    @Override
    public void onSelectCoupon() {
        MyCouponFragment myCouponFragment = MyCouponFragment.newInstance(true);
        mCurrentPage = PAGER_COUPON;
        replaceFragmentAndShowTitle(myCouponFragment);
        // Shown after the switch; onBack hides it again on return.
        mActionTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSetBalance(float useBalance, float originBalance, float payMoney) {
        BalancePaySettingFragment balancePaySettingFragment = BalancePaySettingFragment.newInstance(useBalance, originBalance, payMoney);
        mCurrentPage = PAGER_BALANCE;
        replaceFragmentAndShowTitle(balancePaySettingFragment);
    }

    @Override
    public void onShowProductList(List<OrderInfoWrapperEntity.OrderProductEntity> orderProductEntities) {
        SettleProductListFragment settleProductListFragment = SettleProductListFragment.newInstance();
        settleProductListFragment.setOrderProductEntities(orderProductEntities);
        mCurrentPage = PAGER_PRODUCT;
        replaceFragmentAndShowTitle(settleProductListFragment);
    }

    @Override
    public void onNeedSetPaymentPassword(String payMoney, boolean isPaymentPasswordOn) {
        OrderSettlePasswordFragment orderSettlePasswordFragment = OrderSettlePasswordFragment.newInstance(payMoney, isPaymentPasswordOn);
        mCurrentPage = PAGER_PASSWORD;
        replaceFragmentAndShowTitle(orderSettlePasswordFragment);
    }

    @Override
    public void onShowOrderPay(float payAmount, String name, String mobile, String address, String invoiceTitle, OrderCommitInfoWrapperEntity.OrderCommitInfoEntity orderCommitInfoEntity) {
        OrderPayFragment.OrderInfo orderInfo = new OrderPayFragment.OrderInfo();
        orderInfo.setName(name);
        orderInfo.setOrderMoney(payAmount);
        orderInfo.setMobile(mobile);
        orderInfo.setAddress(address);
        orderInfo.setInvoiceTitle(invoiceTitle);
        // orderCommitInfoEntity is read field by field, so callers have to pass a non-null entity.
        orderInfo.setIsCreate(orderCommitInfoEntity.isCreate);
        orderInfo.setOrderCode(orderCommitInfoEntity.orderCode);
        orderInfo.setPayMoney(orderCommitInfoEntity.payMoney);
        orderInfo.setRechargeOrOrderFlag(orderCommitInfoEntity.rechargeOrOrderFlag);

        OrderPayFragment orderPayFragment = OrderPayFragment.newInstance(orderInfo);
        // Unlike the other pages, the cashier is not added to the back stack: the fragment it
        // replaces cannot be brought back by popping, which is why onBack finishes the activity
        // from here.
        mCurrentPage = PAGER_PAY;
        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_right).
                replace(R.id.act_order_content_fl, orderPayFragment, orderPayFragment.getClass().getName()).commit();
        showTitle();
    }

    /**
     * Replaces the content with a sub-page, records the step on the back stack under the
     * fragment's class name and refreshes the title. Enter slides in from the right; the pop
     * animations fade the settle page back in and slide the sub-page out to the right.
     */
    private void replaceFragmentAndShowTitle(Fragment fragment) {
        String fragmentTag = fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction().addToBackStack(fragmentTag).
                setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_right).
                replace(R.id.act_order_content_fl, fragment, fragment.getClass().getName()).commit();
        showTitle();
    }

    /**
     * Takes a View so it can be used as a click handler; it behaves exactly like the system back
     * key.
     */
    public void back(View view) {
        onBack();
    }

    /**
     * Decides what back means from mCurrentPage: the settle page and the cashier close the
     * activity, the pay result opens the order list, and any other page returns to the settle
     * page.
     */
    private void onBack() {
        if (mCurrentPage == PAGER_ORDER) { // 结算页点击时返回上一页
            finish();
        } else if (mCurrentPage == PAGER_PAY) {//收银台直接关闭
            finish();
        } else if (mCurrentPage == PAGER_PAY_RESULT) {//支付结果页直接返回订单列表页
            toOrderPagerList();
        } else { // 其他页点击返回时，返回结算页
            // The state is reset to the settle page before popping, and popBackStack removes the
            // topmost sub-page transaction, restoring the fragment that sub-page replaced.
            mCurrentPage = PAGER_ORDER;
            mActionTv.setVisibility(View.GONE);
            showTitle();
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 跳转到订单列表页
     */
    private void toOrderPagerList() {
        Intent intent = new Intent(this,OrderListActivity.class);
        // Sent as tabIndex 1 to the order list; the activity then finishes so back does not return
        // to checkout.
        intent.putExtra("tabIndex",1);
        startActivity(intent);
        finish();

    }

    /**
     * 跳转到订单详情页
     */
    private void toOrderPager(String orderCode) {
        Intent intent = new Intent(this,OrderDetailActivity.class);
        intent.putExtra("orderCode",orderCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onEditInvoiceCompleted(boolean isNeed, String type, String invoiceTitle) {
        // The result reaches the settle fragment before onBack pops to it; if that fragment is
        // gone the flow cannot continue, so the activity closes.
        if (null != mOrderFragment) {
            mOrderFragment.onEditInvoiceCompleted(isNeed, type, invoiceTitle);
            onBack();
        } else {
            finish();
        }
    }

    @Override
    public void onSelectCouponComplete(float couponMoney, String couponGrantId) {
        if (null != mOrderFragment) {
            mOrderFragment.onSelectedCoupon(true, couponMoney, couponGrantId);
            onBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBalanceSettingCompleted(boolean useBalance, float useMoney) {
        if (mOrderFragment != null) {
            mOrderFragment.onSetBalanceCompleted(useBalance, useMoney);
            onBack();
        } else {
            finish();
        }
    }

    @Override
    public void onSetPayPassword(String password) {
        if (null != mOrderFragment) {
            mOrderFragment.onSetPayPassword(password);
            onBack();
        } else {
            finish();
        }
    }

    @Override
    public void onNoVerifyPhone() {
        // The activity finishes before the account screen starts, so backing out of that screen
        // does not return to checkout. The extras pass empty strings and false for the mobile and
        // validation state.
        finish();
        Intent intent = new Intent(this, AccountManageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userMobile","");
        bundle.putBoolean("isMobileValidate",false);
        bundle.putString("amountPayRange","");
        bundle.putString("amountPaymentpwd","");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onNoFiveYuanOrder() {
        // onBack either closes the activity (from the cashier) or returns to the settle page (from
        // any sub-page).
        onBack();
    }

    @Override
    public void onNotSufficientMoney() {
        onBack();
    }

    private void showTitle() {
        switch (mCurrentPage) {
            case PAGER_ORDER:
                mTitleTv.setText(R.string.confirm_order);
                break;
            case PAGER_PASSWORD:
                mTitleTv.setText(R.string.enter_payment_password);
                break;
            case PAGER_PAY_DIS:
                mTitleTv.setText(R.string.select_pay_distribution_type);
                break;
            case PAGER_INVOICE:
                mTitleTv.setText(R.string.invoice_info);
                break;
            case PAGER_COUPON:
                mTitleTv.setText(R.string.use_coupon);
                break;
            case PAGER_BALANCE:
                mTitleTv.setText(R.string.use_balance);
                break;
            case PAGER_PRODUCT:
                mTitleTv.setText(R.string.product_list);
                break;
            case PAGER_PAY:
                mTitleTv.setText(R.string.cashier);
                break;
            case PAGER_PAY_RESULT:
                mTitleTv.setText(R.string.pay_settle_result);
                break;
            // Unknown values leave the current title unchanged.
            default:
        }
    }

    @Override
    public void onViewOrderList(String orderCode) {
        // Despite the callback's name, this opens the order detail page for the given code, not
        // the list.
        toOrderPager(orderCode);
    }

    @Override
    public void onBack2Home() {
        // Opens the home tab; this activity is not finished, so it stays on the back stack.
        Intent intent = new Intent(this,HomeTabActivity.class);
        intent.putExtra("extra_tab_id",R.id.tab_home);
        startActivity(intent);
    }

    @Override
    public void onGo2AccountCenter() {
        Intent intent = new Intent(this,HomeTabActivity.class);
        intent.putExtra("extra_tab_id",R.id.tab_my);
        startActivity(intent);
    }

    @Override
    public void onShowPayResult() {
        // No fragment is swapped here; only the title and onBack's handling, which now leads to
        // the order list, change.
        mCurrentPage = PAGER_PAY_RESULT;
        showTitle();
    }

    @Override
    public void onShowPay() {
        mCurrentPage = PAGER_PAY;
        showTitle();
    }

    public String getOrderCodeFromOrderFragment() {
        // Looks the cashier up by the class-name tag used in onShowOrderPay, so it only returns a
        // code while that fragment is in the fragment manager.
        OrderPayFragment cast = OrderPayFragment.class.cast((getSupportFragmentManager().findFragmentByTag(OrderPayFragment.class.getName())));
        return cast.getOrderCode();
    }
}
