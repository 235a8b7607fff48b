package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BottomSheetFragmentDialog;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;

/**
 * The bottom sheet shared by the cart's gift pickers (add-on purchase and full-amount present):
 * a title, a tip line, the list of gifts, a summary line and a confirm button. Subclasses fill
 * them in onActivityCreated from the shop item set before show().
 */
public class ShoppingGiftFragmentDialog extends BottomSheetFragmentDialog {

    protected TextView mTitleTv;
    protected TextView mTipTv;
    protected RecyclerView mRecyclerView;
    protected TextView mDesTv;
    protected TextView mConfirmTv;

    private ShoppingCartEntity.ShopItemEntity mShopProductEntity;

    public void setShopProductEntity(ShoppingCartEntity.ShopItemEntity shopProductEntity) {
        mShopProductEntity = shopProductEntity;
    }

    public ShoppingCartEntity.ShopItemEntity getShopProductEntity() {
        return mShopProductEntity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_shopping_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleTv = (TextView) view.findViewById(R.id.dialog_shopping_gift_title_tv);
        mTipTv = (TextView) view.findViewById(R.id.dialog_shopping_gift_tip_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.dialog_shopping_gift_rv);
        mDesTv = (TextView) view.findViewById(R.id.dialog_shopping_gift_des_tv);
        mConfirmTv = (TextView) view.findViewById(R.id.dialog_shopping_gift_confirm_tv);
        view.findViewById(R.id.dialog_shopping_gift_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
