/*
 * Dialog for choosing present gifts for one shopping-cart shop item, sharing its title, tip,
 * description, confirm and list views with ShoppingGiftFragmentDialog. The item's presents are
 * mapped to GiftPresentWrapper rows by ShoppingCartGiftMapper and shown in a vertical list through
 * GiftPresentSelectAdapter. The item's current presents value is handed to the adapter as the
 * starting selection. On confirm the dialog closes, and if the adapter reports the selection
 * changed, the listener receives the adapter's selection as one String along with the shop item.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.adapter.GiftPresentSelectAdapter;
import com.sellalor.KmMall.model.ShoppingCartGiftMapper;
import com.sellalor.KmMall.model.entity.GiftPresentWrapper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.util.StringUtils;

import java.util.List;

public class GiftPresentSelectFragmentDialog extends ShoppingGiftFragmentDialog {


    private GiftPresentSelectAdapter mMAdapter;
    private OnGiftPresentSelectedListener mOnGiftPresentSelectedListener;
    /**
     * Cached in onActivityCreated so the confirm handler returns the same item the list was built
     * from.
     */
    private ShoppingCartEntity.ShopItemEntity mShopItemEntity;

    public void setOnGiftPresentSelectedListener(OnGiftPresentSelectedListener onGiftPresentSelectedListener) {
        mOnGiftPresentSelectedListener = onGiftPresentSelectedListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a shop item, mMAdapter stays null and no confirm handler is installed, so the
        // handler's adapter calls never run.
        if (getShopProductEntity() != null) {
            initView();
            initEvent();
            mShopItemEntity = getShopProductEntity();
            List<GiftPresentWrapper> wrappers = ShoppingCartGiftMapper.mapperPresents(mShopItemEntity);
            mMAdapter = new GiftPresentSelectAdapter(getContext(),wrappers);
            mMAdapter.setContentOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's tag holds its SKU id as a String, converted to int for the detail
                    // screen.
                    String skuId = (String) v.getTag();
                    Intent intent = new Intent(getContext(), CommodityDetailActivity.class);
                    intent.putExtra("productSkuId", StringUtils.StringToInt(skuId));
                    getContext().startActivity(intent);
                }
            });
            // Seeds the adapter with the item's existing presents string as the initial selection.
            mMAdapter.setSelectPresents(mShopItemEntity.presents);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mMAdapter);
        }
    }


    private void initView() {
        ShoppingCartEntity.ShopItemEntity shopProductEntity = getShopProductEntity();
        // The tip shows the item's checkTotalMoney, and the description is fixed text rather than
        // a running total.
        mTipTv.setText(String.format(getString(R.string.full_present_tip_mask),shopProductEntity.checkTotalMoney));
        mTitleTv.setText(getString(R.string.full_present_product));
        mDesTv.setText(R.string.has_been_receiving_goods);
    }

    private void initEvent() {
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener fires only when it is set and the adapter reports a changed
                // selection; unlike the add-on dialog, the listener is not cleared afterwards.
                if (mOnGiftPresentSelectedListener != null && mMAdapter.isSelectChange()) {
                    mOnGiftPresentSelectedListener.onGiftPresentSelected(mMAdapter.getSelectPresents(), mShopItemEntity);
                }
            }
        });
    }

    /**
     * Presents arrive as the single String produced by the adapter, not as a list.
     */
    public interface OnGiftPresentSelectedListener {
        void onGiftPresentSelected(String presents, ShoppingCartEntity.ShopItemEntity shopItemEntity);
    }
}
