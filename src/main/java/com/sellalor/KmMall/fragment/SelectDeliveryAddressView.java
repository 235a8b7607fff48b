/*
 * Wraps the delivery address picker screen: a vertical list with 1dp dividers, a text line for the
 * address chosen so far, and a modal loading dialog. The presenter supplies the adapter and the
 * text through the public setters, and a click on the list widget itself is forwarded to the
 * presenter.
 */
package com.sellalor.KmMall.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.DeliveryAddressAdapter;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.view.dialog.LoadingDialog;
import com.sellalor.KmMall.view.itemdecoration.RecyclerBottomDividing;
import com.library.ui.mvp.BaseView;

/**
 * @Package: com.sellalor.KmMall.fragment
 * @ClassName: SelectDeliveryAddressView
 * @Description: 选择收货地址
 */
public class SelectDeliveryAddressView extends BaseView<SelectDeliveryAddressPresenter>{
    private RecyclerView mAddressRv;
    private TextView mSelectedAddressTv;
    private LoadingDialog mLoadingDialog;

    private String mProvince;
    private String mCity;
    private String mCounty;

    public SelectDeliveryAddressView(@NonNull SelectDeliveryAddressPresenter selectDeliveryAddressPresenter) {
        super(selectDeliveryAddressPresenter);
    }

    @Override
    protected void findViews() {
        mAddressRv = (RecyclerView) findView(R.id.frag_select_delivery_address_rv);
        mSelectedAddressTv = (TextView)findView(R.id.frag_select_delivery_address_tv);
    }

    @Override
    protected void setupViews() {
        initRecyclerView();
        // The listener sits on the list widget itself, not on its items; item clicks go through
        // the adapter's own listener.
        mAddressRv.setOnClickListener(addressListener);
    }

    private void initRecyclerView(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        //设置样式
        mAddressRv.setLayoutManager(mLayoutManager);
        //设置添加分割线
        mAddressRv.addItemDecoration(new RecyclerBottomDividing(DensityUtil.dip2px(getContext(), 1), ResourceUtil.getColor(R.color.dividing)));
    }


    private View.OnClickListener addressListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.onClickSelectDeliveryAddress();
        }
    };
    public void setAdapter(DeliveryAddressAdapter adapter){
        mAddressRv.setAdapter(adapter);
    }

    public void setAddressTextVisible(){
        mSelectedAddressTv.setVisibility(View.VISIBLE);
    }

    public void showSelectedAddressText(String text){
        mSelectedAddressTv.setText(text);
    }

    public String getAddressText(){
        return mSelectedAddressTv.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_delivery_address;
    }

    /**
     * The dialog is created once on first use and kept; it cannot be dismissed by back press or an
     * outside touch, so only hideProgress closes it.
     */
    public void showProgress() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }

        // Calling again while the dialog is showing has no effect.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Closes any open loading dialog as the view is torn down.
        hideProgress();
    }
}
