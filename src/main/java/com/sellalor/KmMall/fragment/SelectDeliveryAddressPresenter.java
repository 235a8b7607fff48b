/*
 * Adds the list click that the delivery address view forwards to its presenter.
 */
package com.sellalor.KmMall.fragment;

import com.library.ui.mvp.IBasePresenter;

public interface SelectDeliveryAddressPresenter extends IBasePresenter {
     void onClickSelectDeliveryAddress();
}
