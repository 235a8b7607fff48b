/*
 * Binds a shop header row from its ShopEntity. The title's background depends on whether the shop
 * name equals sSellaLorSelf. The description shows the free-shipping text or a freight message
 * with the shop's threshold. The title then gets its check state and click listener from either
 * the normal-mode or the edit-mode path, chosen by isInEditMode. Both listeners receive the
 * ShopNode through the title's tag, and both setters must be called before bindData.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.util.NumberUtils;

/**
 * 常见Holder，店铺节点
 */

public class ShopViewHolder extends BaseShoppingCartViewHolder<ShoppingCartNodes.ShopNode> {
    private View.OnClickListener mShopClickListener;
    private View.OnClickListener mEditModeClickListener;

    public void setEditModeClickListener(View.OnClickListener editModeClickListener) {
        mEditModeClickListener = editModeClickListener;
    }

    public void setShopClickListener(View.OnClickListener shopClickListener) {
        this.mShopClickListener = shopClickListener;
    }


    public ShopViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ShoppingCartNodes.ShopNode shopNode) {
        ShoppingCartEntity.ShopEntity shopEntity = shopNode.getEntity();

        if (isSelfBusiness(shopEntity)) {
            getHelper().setBackgroundColor(HolderResource.sColorGrayClassification, R.id.item_cart_title_tv);
        } else {
            getHelper().setBackgroundColor(HolderResource.sColorGrayWhite, R.id.item_cart_title_tv);
        }

        getHelper().setText(shopEntity.name, R.id.item_cart_title_tv);

        // Example: checkTotalMoney 80 with freePrice 99 shows sFreePostage filled with the
        // formatted freight and 99; 99 or more shows sFreeFreight. A freePrice of 0 always yields
        // the free text.
        if (shopEntity.checkTotalMoney >= shopEntity.freePrice) {
            getHelper().setText(HolderResource.sFreeFreight, R.id.item_cart_shop_dec_tv);
        } else {
            getHelper().setText(
                    String.format(HolderResource.sFreePostage,
                            NumberUtils.formatDecimalDefault(shopEntity.freight),
                            NumberUtils.formatDecimalDefault(shopEntity.freePrice))
                    , R.id.item_cart_shop_dec_tv);
        }


        if (isInEditMode()) {
            onInEditMode(shopNode);
        } else {
            onNormalMode(shopNode);
        }
    }

    // 1: 普通模式选中状态
    private void onNormalMode(ShoppingCartNodes.ShopNode shopNode) {
        // Check state 1 is the normal-mode selection, kept apart from edit-mode state 2, so
        // switching modes shows each mode's own selection.
        getHelper()
                .setSelected(shopNode.isChecked(1), R.id.item_cart_title_tv);
        getHelper()
                .setTag(shopNode, R.id.item_cart_title_tv)
                .setOnClickLister(mShopClickListener, R.id.item_cart_title_tv);
    }

    // 2: 编辑模式选中状态
    private void onInEditMode(ShoppingCartNodes.ShopNode shopNode) {
        // In edit mode the title click goes to mEditModeClickListener instead of
        // mShopClickListener, with the same node tag.
        getHelper()
                .setSelected(shopNode.isChecked(2), R.id.item_cart_title_tv)
                .setTag(shopNode, R.id.item_cart_title_tv)
                .setOnClickLister(mEditModeClickListener, R.id.item_cart_title_tv);
    }

    private boolean isSelfBusiness(ShoppingCartEntity.ShopEntity entity) {
        // Self-operated status is decided only by exact, case-sensitive equality of the shop name
        // with sSellaLorSelf.
        return HolderResource.sSellaLorSelf.equals(entity.name);
    }
}
