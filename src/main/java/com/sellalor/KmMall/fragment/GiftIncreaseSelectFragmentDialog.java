/*
 * Dialog for picking add-on redemption gifts for one shopping-cart shop item, using the title,
 * tip, description, confirm and list views inherited from ShoppingGiftFragmentDialog. In
 * onActivityCreated it fills the header texts and converts the shop item into GiftIncreaseWrapper
 * rows with ShoppingCartGiftMapper. It then binds those rows to a GiftIncreaseSelectAdapter in a
 * vertical list. The adapter reports selection changes back through onSelectSizeChange, which
 * rewrites the subtotal line. On confirm the dialog closes, and only if the adapter reports a
 * change does it pass the changed wrappers and the shop item to the registered listener, which is
 * then cleared.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.adapter.GiftIncreaseSelectAdapter;
import com.sellalor.KmMall.model.ShoppingCartGiftMapper;
import com.sellalor.KmMall.model.entity.GiftIncreaseWrapper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.log.KLog;

import java.util.List;

public class GiftIncreaseSelectFragmentDialog extends ShoppingGiftFragmentDialog implements GiftIncreaseSelectAdapter.OnSelectSizeChangeListener{


    private final static String TAG = GiftIncreaseSelectFragmentDialog.class.getSimpleName();

    /**
     * Format string loaded once in onCreate and reused for both the initial and the live subtotal;
     * it receives a count and the total price as a String.
     */
    private String mRedemptionMask;

    private OnIncreaseGiftChangedListener mOnIncreaseDialogDismiss;


    private GiftIncreaseSelectAdapter mGiftIncreaseSelectAdapter;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRedemptionMask = getString(R.string.redemption_subtotal_reminder_mask);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a shop item nothing is set up: the list gets no adapter and this class installs
        // no confirm handler.
        if (getShopProductEntity() != null) {
            initView();
            initEvent();
            ShoppingCartEntity.ShopItemEntity shopItemEntity = getShopProductEntity();
            List<GiftIncreaseWrapper> wrappers = ShoppingCartGiftMapper.mapperIncrease(shopItemEntity);
            mGiftIncreaseSelectAdapter = new GiftIncreaseSelectAdapter(getContext(), wrappers,shopItemEntity);
            mGiftIncreaseSelectAdapter.setOnSelectSizeChangeListener(this);
            mGiftIncreaseSelectAdapter.setContentOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row carries its SKU id as a String tag, converted to int for the detail
                    // screen's productSkuId extra.
                    String skuId = (String) v.getTag();
                    Intent intent = new Intent(getContext(), CommodityDetailActivity.class);
                    intent.putExtra("productSkuId", StringUtils.StringToInt(skuId));
                    getContext().startActivity(intent);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mGiftIncreaseSelectAdapter);
        }
    }

    private void initView() {
        ShoppingCartEntity.ShopItemEntity shopProductEntity = getShopProductEntity();
        mTipTv.setText(String.format(getString(R.string.redemption_tip_mask),shopProductEntity.giftCount));
        mTitleTv.setText(getString(R.string.redemption_product));
        // The initial subtotal sums every gift already on the item; gifts of amount 2 at price 3.5
        // and amount 1 at price 10 give count 3 and price "17.0".
        int totalGiftCount = 0;
        float totalPrice = 0.0f;
        try {
            if (!Checker.isEmpty(shopProductEntity.gifts)) {
                for (ShoppingCartEntity.GiftEntity giftEntity : shopProductEntity.gifts) {
                    totalGiftCount += giftEntity.amount;
                    totalPrice += (giftEntity.price * giftEntity.amount);
                }
            }
        } catch (NumberFormatException e) {
            KLog.e(TAG,e);
        }
        mDesTv.setText(String.format(mRedemptionMask, totalGiftCount, String.valueOf(totalPrice)));
    }

    private void initEvent() {
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before notifying, and the listener is nulled afterwards
                // so a later confirm tap cannot deliver the change again.
                dismiss();
                if (mOnIncreaseDialogDismiss != null) {
                    // An unchanged selection never reaches the listener.
                    if (mGiftIncreaseSelectAdapter.isChanged()) {
                        mOnIncreaseDialogDismiss.onDismiss(
                                mGiftIncreaseSelectAdapter.getChangedWrapper(),
                                getShopProductEntity());
                    }
                }
                mOnIncreaseDialogDismiss = null;
            }
        });
    }

    public void setOnIncreaseDialogDismiss(OnIncreaseGiftChangedListener onIncreaseDialogDismiss) {
        mOnIncreaseDialogDismiss = onIncreaseDialogDismiss;
    }

    /**
     * Called by the adapter on each selection change; its totals replace the sums computed in
     * initView.
     */
    @Override
    public void onSelectSizeChange(int selectCount, float selectTotalPrice) {
        mDesTv.setText(String.format(mRedemptionMask, selectCount, String.valueOf(selectTotalPrice)));
    }

    /**
     * Receives only the wrappers the adapter reports as changed, together with the shop item they
     * belong to.
     */
    public interface OnIncreaseGiftChangedListener {
        void onDismiss(List<GiftIncreaseWrapper> wrappers, ShoppingCartEntity.ShopItemEntity shopItemEntity);
    }

}
