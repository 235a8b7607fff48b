/*
 * Lists the checkout actions the settlement view can send to its presenter, on top of the base
 * presenter contract; SettleFragment implements them.
 */
package com.sellalor.KmMall.fragment;

import com.library.ui.mvp.IBasePresenter;

public interface SettlePresenter extends IBasePresenter {

    // 选择地址
    void onSelectAddress();

    // 配送与支付
    void onSelectPaymentAndDistribution();

    // 选择发票
    void onEditInvoice();

    //选择优惠券
    void onSelectCoupon();

    void onSetBalance();

    void onShowProductList();

    void onReload();

    void onCommitOrder();
}
