/*
 * Presenter actions for the pay page: starting an Alipay payment and returning to the pay page.
 */
package com.sellalor.KmMall.fragment;

import com.library.ui.mvp.IBasePresenter;

public interface OrderPayPresenter extends IBasePresenter {

    void doAliPay();

    void backPayPager();
}
