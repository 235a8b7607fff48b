/*
 * Declares the cart presenter's actions: login click, reload, edit-mode toggling and selection,
 * and deleting the products selected in edit mode.
 */
package com.sellalor.KmMall.fragment;

import com.library.ui.mvp.IBasePresenter;

public interface ShoppingCartPresenter extends IBasePresenter {

    void onClickLogin();

    boolean reload();

    //编辑状态时改变
    boolean onEditModeChange(boolean editModeChange);

    //编辑状态选择
    boolean performEditModeSelect(boolean productIsSelected);

    //删除编辑状态下选中商品
    void deleteInEditModeAllSeleteProduct();
}
