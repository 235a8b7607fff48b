/*
 * Holds the address screen's widgets and switches them between the loading, content, empty and
 * error states. Add-button clicks and retry requests are forwarded to the presenter unless it
 * reports itself destroyed. The add button is hidden while loading or in error, and shown in the
 * content and empty states. A dialog created on first use covers single operations such as a
 * deletion and is hidden again on destroy.
 */
package com.sellalor.KmMall.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.view.dialog.LoadingDialog;
import com.sellalor.KmMall.view.itemdecoration.RecyclerBottomDividing;
import com.library.ui.adapter.recyclerview.RecyclerAdapter;
import com.library.ui.mvp.BaseView;
import com.library.ui.views.MultiStateView;

/**
 * @description 收货地址列表View
 */
public class DeliveryAddressView extends BaseView<DeliveryAddressPresenter>
{
    private RecyclerView mAddressRv;
    private View   mAddAddressView;
    private MultiStateView mMultiStateView;

    private LoadingDialog mLoadingDialog;

    public DeliveryAddressView(@NonNull DeliveryAddressPresenter iBasePresenter) {
        super(iBasePresenter);
    }

    /**
     * Looks up the three widgets in the root view; setupViews uses them, so this must run first.
     */
    @Override
    protected void findViews() {
        //find the views
        mAddressRv = (RecyclerView)findView(R.id.frag_address_manager_rv);
        mAddAddressView = findView(R.id.frag_address_manager_add_fl);
        mMultiStateView = (MultiStateView)findView(R.id.frag_address_manager_msv);
    }

    @Override
    protected void setupViews() {
        initRecyclerView();
        setEventListener();
    }

    private void initRecyclerView()
    {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mAddressRv.setLayoutManager(mLayoutManager);
        // Adds a 9 dp gap below each row, converted to pixels for the screen density and painted
        // in the gray background color.
        mAddressRv.addItemDecoration(new RecyclerBottomDividing(DensityUtil.dip2px(getContext(),9), ResourceUtil.getColor(R.color.app_gray_background)));
    }

    private void setEventListener()
    {
        mAddAddressView.setOnClickListener(mOnClickListener);

        mMultiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry(MultiStateView msv) {
                // Retries are ignored once the presenter reports itself destroyed, so a detached
                // fragment gets no reload call.
                if (!isDestroy())
                    mPresenter.onReload();
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.frag_address_manager_add_fl)
            {
                // The same guard applies to the add button.
                if (!isDestroy())
                    mPresenter.onClickAddAddress();
            }
        }
    };

    /**
     * The error state hides the add button, leaving the error view's retry as the way forward.
     */
    public void error(String errorMsg)
    {
        mMultiStateView.setErrorMessage(errorMsg);
        mMultiStateView.showError();
        mAddAddressView.setVisibility(View.GONE);
    }

    public void empty(String emptyMsg)
    {
        mMultiStateView.setEmptyMessage(emptyMsg);
        mMultiStateView.showEmpty();
        mAddAddressView.setVisibility(View.VISIBLE);
    }

    public void success()
    {
        mMultiStateView.showContent();
        mAddAddressView.setVisibility(View.VISIBLE);
    }

    public void loading() {
        mMultiStateView.showLoading();
        mAddAddressView.setVisibility(View.GONE);
    }

    /**
     * The dialog is created on first use and then reused. Back presses and outside taps do not
     * dismiss it, so it stays until hideProgress is called, and a second call while it is showing
     * does nothing.
     */
    public void showProgress()
    {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

    public void hideProgress()
    {
        // Does nothing when the dialog was never created or is already hidden, so destroy can call
        // it in every case.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    protected void setAdapter(RecyclerAdapter adapter)
    {
        mAddressRv.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_delievry_address;
    }

    @Override
    public void destroy() {
        // Hides the dialog on teardown so it is not left showing over a screen that is gone.
        super.destroy();

        hideProgress();
    }
}
