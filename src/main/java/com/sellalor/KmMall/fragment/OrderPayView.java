/*
 * Binds the order payment screen for OrderPayPresenter: the presenter fills in the amount, order
 * number, contact, address, invoice and amount to pay through the setters, and the pay button
 * hands the payment back to the presenter through doAliPay. The lookups in findViews must have run
 * before setupViews or any setter is called, because each of them uses the cached view fields.
 */
package com.sellalor.KmMall.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.StringUtils;
import com.library.ui.mvp.BaseView;

public class OrderPayView extends BaseView<OrderPayPresenter> {

    private static final String TAG = OrderPayView.class.getSimpleName();
    private TextView mMoneyTv;
    private TextView mOrderNumTv;
    private TextView mPersonInfoTv;
    private TextView mAddressTv;
    private TextView mInvoiceTv;
    private TextView mRealMoneyTv;
    private Button mPayBtn;


    public OrderPayView(@NonNull OrderPayPresenter iBasePresenter) {
        super(iBasePresenter);
    }

    @Override
    protected void findViews() {
        mMoneyTv = (TextView) findView(R.id.frag_order_pay_money_tv);
        mOrderNumTv = (TextView) findView(R.id.frag_order_pay_num_tv);
        mPersonInfoTv = (TextView) findView(R.id.frag_order_pay_person_info_tv);
        mAddressTv = (TextView) findView(R.id.frag_order_pay_address_info_tv);
        mInvoiceTv = (TextView) findView(R.id.frag_order_pay_invoice_info_tv);
        mRealMoneyTv = (TextView) findView(R.id.frag_order_pay_real_money_tv);
        mPayBtn = (Button) findView(R.id.frag_order_pay__btn);
    }

    @Override
    protected void setupViews() {
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives after the view is destroyed is dropped, so it cannot start
                // a payment.
                if (!isDestroy()) {
                    mPresenter.doAliPay();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_pay;
    }

    void setOrderMoney(String money) {
        // Only the order amount is passed through the yuan_mask format string; setPayMoney shows
        // its text exactly as given.
        mMoneyTv.setText(String.format(ResourceUtil.getString(R.string.yuan_mask),money));
    }

    void setOrderNum(String orderNum) {
        mOrderNumTv.setText(orderNum);
    }

    void setPersonInfo(String name, String phone) {
        // The name is shortened by StringUtils.getAbbreviationsString with limit 6 and suffix
        // "...", and the phone goes through getConfoundPhone; the two are then joined by a run of
        // spaces into one line of text.
        name = StringUtils.getAbbreviationsString(6, "...", name);
        phone = StringUtils.getConfoundPhone(phone);
        mPersonInfoTv.setText(name.concat("         ").concat(phone));
    }

    void setAddress(String address) {
        mAddressTv.setText(address);
    }

    public void setPayMoney(String payMoney) {
        mRealMoneyTv.setText(payMoney);
    }

    public void setInvoiceInfo(String invoiceInfo) {
        mInvoiceTv.setText(invoiceInfo);
    }
}
