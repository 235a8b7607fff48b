/*
 * Binds a shop's settlement row from its ShopEntity. The row has a total line in which the label
 * and amount are passed to be colored, a second line with the extra charge, the reduction shown as
 * a negative amount and, for members only, the shop's points, and a settle button showing the
 * checked product count. The button is tagged with the node so mShopToSettleClickListener can find
 * which shop to settle. setMember and the listener setter must be called before bindData to take
 * effect.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.util.NumberUtils;
import com.sellalor.KmMall.util.StringUtils;

/**
 * 常见Holder，结算节点
 */

public class ShopSettleViewHolder extends BaseShoppingCartViewHolder<ShoppingCartNodes.ShopSettleNode> {

    private boolean mIsMember;

    public void setMember(boolean member) {
        mIsMember = member;
    }

    private View.OnClickListener mShopToSettleClickListener;

    public void setShopToSettleClickListener(View.OnClickListener shopToSettleClickListener) {
        mShopToSettleClickListener = shopToSettleClickListener;
    }

    public ShopSettleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ShoppingCartNodes.ShopSettleNode shopSettleNode) {
        ShoppingCartEntity.ShopEntity shopEntity = shopSettleNode.getEntity();

        float totalMoney = shopEntity.checkTotalMoney;
        String count = NumberUtils.formatDecimalDefault(totalMoney);
        // The amount string is the price prefix plus formatDecimalDefault of checkTotalMoney; it
        // is built once and passed both into the full text and as the substring to color.
        String countTotalStr = HolderResource.sSettlePrice + count;

        String wantStr = HolderResource.sSettleTotal + countTotalStr + "  " + HolderResource.sFreeShipping;
        SpannableStringBuilder colorTextSpan = StringUtils.getColorTextSpan(wantStr,
                Color.BLACK, Color.RED, HolderResource.sSettleTotal, countTotalStr);

        // sIncreaseMask receives additionalMoney already formatted as a string.
        String increaseText = String.format(HolderResource.sIncreaseMask,
                NumberUtils.formatDecimalDefault(shopEntity.additionalMoney));

        // A positive reduction is negated so it prints as a deduction, e.g. 5 becomes -5 before
        // formatting; zero or negative values pass through unchanged.
        float reductionMoney = shopEntity.reductionMoney;
        if (reductionMoney > 0)
            reductionMoney = -reductionMoney;
        String cutStr = String.format(HolderResource.sCutStrMask,
                NumberUtils.formatDecimalDefault(reductionMoney));

        String wholeStr;
        // Members get the points text appended after another four-space gap; non-members see only
        // the extra charge and reduction.
        if (mIsMember) {
            String s = String.format(HolderResource.sPointMask, shopEntity.productPvalue);
            wholeStr = increaseText + "    " + cutStr + "    " + s;

        } else {
            wholeStr = increaseText + "    " + cutStr;
        }
        // The settle button label is sSettleMask filled with checkedProductCount.
        getHelper()
                .setText(colorTextSpan, R.id.item_cart_settle_count_tv)
                .setText(wholeStr, R.id.item_cart_settle_increase_tv)
                .setText(String.format(HolderResource.sSettleMask, shopEntity.checkedProductCount), R.id.item_cart_settle_tv)
                .setTag(shopSettleNode, R.id.item_cart_settle_tv)
                .setOnClickLister(mShopToSettleClickListener, R.id.item_cart_settle_tv);
    }

}
