/*
 * Shows one order's code, total and amount to pay, and starts an Alipay payment for that amount
 * when the pay button is tapped. After a successful payment it closes and calls the refresh
 * callback kept in BusinessUtil with the order type saved there, so the list reloads that tab.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.OrderAliPayCombination;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.ToastUtil;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView mOrderCode;
    private TextView mOrderMoney;
    private TextView mOrderMoneyPay;
    private OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity;
    private String orderCode;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.order_pay));
        showToolbar(true);
        setContentView(R.layout.activity_order_pay);

        // Entity stored when an order of a list was tapped. Its total is shown next to the amount
        // passed in the intent when it is this order (a detail opened from the pay result page
        // stores none).
        orderListEntity = KmMallApplication.getOrderListEntity();

        if(getIntent() != null) {
            orderCode = getIntent().getStringExtra("orderCode");
            // money must be numeric text, since initView parses it with Double.parseDouble.
            // orderCode must be present for the comparison in initView.
            money = getIntent().getStringExtra("money");
        }
        initView();
    }

    private void initView() {
        mOrderCode = (TextView) findViewById(R.id.order_code);
        mOrderMoney = (TextView) findViewById(R.id.order_money);
        mOrderMoneyPay = (TextView) findViewById(R.id.order_money_pay);

        Button mOrderPay = (Button) findViewById(R.id.order_pay);
        mOrderPay.setOnClickListener(this);

        mOrderCode.setText("订单编号：" + orderCode);
        // The total row is filled only when the stored entity is for this same order; otherwise it
        // keeps the layout's own text.
        if (orderListEntity != null && orderCode.equals(orderListEntity.getOrderCode())) {
            mOrderMoney.setText(StringUtils.formatDouble(orderListEntity.getOrderMoney()) + "元");
        }
        mOrderMoneyPay.setText(StringUtils.formatDouble(Double.parseDouble(money)) + "元");
    }

    @Override
    public void onClick(View v) {
        // Only the pay button has this listener, so v is not checked. A new payment helper is
        // built on every tap.
        OrderAliPayCombination aliPayCombination = new OrderAliPayCombination(this);
        aliPayCombination.setAliPayCombinationCallback(
                new OrderAliPayCombination.AliPayCombinationCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast("支付成功");
                        // The activity finishes first, then the callback reloads page 1 of the
                        // stored order type.
                        finish();
                        BusinessUtil.refreshLayoutListeners.onRefreshLayout(
                                BusinessUtil.getOrderType());
                    }

                    @Override
                    public void onWaitConfirm() {
                    }

                    @Override
                    public void onQueryError() {
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.showToast("支付失败");
                    }

                    @Override
                    public void onMergeError(String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
        // Passes the amount exactly as received in the intent, two fixed text labels and the order
        // code, then starts the payment.
        aliPayCombination.setPayParams(money, "示例店铺","示例店铺", orderCode);
        aliPayCombination.preformAliPay();
    }
}
