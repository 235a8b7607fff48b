/*
 * Actions the address view forwards: adding an address and retrying a load.
 */
package com.sellalor.KmMall.fragment;

import com.library.ui.mvp.IBasePresenter;

/**
 * @description 收货地址列表Presenter
 */
public interface DeliveryAddressPresenter extends IBasePresenter{
    void onClickAddAddress();
    void onReload();
}
