/*
 * Adds result-page navigation and the account info query to the pay actions; OrderPayFragment
 * implements them.
 */
package com.sellalor.KmMall.fragment;

public interface OrderPayResultPresenter extends OrderPayPresenter {

    void onActionViewOrder();

    void onActionBackHome();

    void onActionGo2AccountCenter();

    void onQueryPersonalInfo();
}
