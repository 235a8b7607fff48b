/*
 * Callbacks the address form view sends to its presenter.
 */
package com.sellalor.KmMall.fragment;

import com.library.ui.mvp.IBasePresenter;

public interface AddDeliveryAddressPresenter extends IBasePresenter {
	void onClickSelectAddress();
	void onClickCommitAddress();
}
