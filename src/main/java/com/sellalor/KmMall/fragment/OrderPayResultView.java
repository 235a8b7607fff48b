/*
 * Runs one container layout that shows either the pay subview or the result subview, swapping them
 * as the fragment's pay status changes, plus a loading dialog during payment. Each subview is
 * inflated once, on first use, and kept for later swaps, and the presenter given to this view is
 * passed on to both. The data setters forward only to subviews already created, so callers must
 * switch pages before filling in data.
 */
package com.sellalor.KmMall.fragment;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.view.dialog.LoadingDialog;
import com.library.ui.mvp.BaseView;

/**
 * 支付、支付结果页面控制
 */

public class OrderPayResultView extends BaseView<OrderPayResultPresenter> {

    private OrderPayView mOrderPayView;
    private OrderResultView mOrderResultView;
    private LoadingDialog mLoadingDialog;

    /**
     * Container taken from the root view; it holds only the subview now on screen.
     */
    private ViewGroup mRootLayout;

    public OrderPayResultView(@NonNull OrderPayResultPresenter orderParPresenter) {
        super(orderParPresenter);
    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    protected void findViews() {
        mRootLayout = (ViewGroup) getRootView();
    }

    @Override
    protected void setupViews() {

    }

    public void showResultSuccess() {
        showResult();
        mOrderResultView.showSuccess();
    }

    public void showResultFail() {
        showResult();
        mOrderResultView.showFail();
    }

    public void showResultWait() {
        showResult();
        mOrderResultView.showWait();
    }

    public void showResultQueryError() {
        showResult();
        mOrderResultView.showError();
    }

    private void showResult() {
        // If the result subview is already the one shown, it is kept as it is, so moving between
        // result states only changes its content.
        if (mOrderResultView != null && mRootLayout.getChildAt(0) == mOrderResultView.getRootView()) {
            return;
        }
        // Whichever subview was shown is removed first; a kept subview is added back through its
        // saved root view instead of being inflated again.
        mRootLayout.removeAllViews();
        if (mOrderResultView == null) {
            mOrderResultView = new OrderResultView(mPresenter);
            int layoutId = mOrderResultView.getLayoutId();
            // Inflated with the container as parent for layout params but not attached, then added
            // by hand before onCreatedView binds it.
            View view = LayoutInflater.from(getContext()).inflate(layoutId, mRootLayout, false);
            mRootLayout.addView(view);
            mOrderResultView.onCreatedView(view);
        } else {
            mRootLayout.addView(mOrderResultView.getRootView());
        }
    }

    public void showPay() {
        // Unlike showResult there is no early return here, so the pay subview is removed and added
        // again even when it is already showing.
        mRootLayout.removeAllViews();
        if (mOrderPayView == null) {
            mOrderPayView = new OrderPayView(mPresenter);
            int layoutId = mOrderPayView.getLayoutId();
            View view = LayoutInflater.from(getContext()).inflate(layoutId, mRootLayout, false);
            mRootLayout.addView(view);
            mOrderPayView.onCreatedView(view);
        } else {
            mRootLayout.addView(mOrderPayView.getRootView());
        }
    }

    public void showPayLoading() {
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
            // Neither the back key nor a touch outside closes the dialog, so it stays until
            // dismissDialog runs from onEnd or destroy.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // The check stops repeated onStart calls from showing the dialog a second time.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dismissing here closes a dialog still open when the fragment is destroyed.
        dismissDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_pay_container;
    }

    public void setPersonInfo(String name, String mobile) {
        if (mOrderPayView != null) {
            mOrderPayView.setPersonInfo(name, mobile);
        }
    }

    public void setAddress(String address) {
        if (mOrderPayView != null) {
            mOrderPayView.setAddress(address);
        }
    }

    /**
     * Order amount and number go to both subviews, while pay money, person, address and invoice go
     * only to the pay subview.
     */
    public void setOrderMoney(String orderMoney) {
        if (mOrderResultView != null) {
            mOrderResultView.setOrderMoney(orderMoney);
        }
        if (mOrderPayView != null) {
            mOrderPayView.setOrderMoney(orderMoney);
        }
    }

    public void setOrderNum(String orderNum) {
        if (mOrderResultView != null) {
            mOrderResultView.setOrderNum(orderNum);
        }
        if (mOrderPayView != null) {
            mOrderPayView.setOrderNum(orderNum);
        }
    }

    public void setPayMoney(String payMoney) {
        if (mOrderPayView != null) {
            mOrderPayView.setPayMoney(payMoney);
        }
    }

    public void setInvoiceInfo(String invoiceInfo) {
        if (mOrderPayView != null) {
            mOrderPayView.setInvoiceInfo(invoiceInfo);
        }
    }
}
