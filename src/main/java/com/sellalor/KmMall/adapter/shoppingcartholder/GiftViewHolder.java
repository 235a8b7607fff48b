/*
 * Binds a gift row under a cart promotion: the image, name, price, count and category label, plus
 * a group total when the gift is the last child. The node type then picks present-gift handling
 * (type 6) or redemption handling (type 7), which set the category text, delete icon and stock
 * warning differently. Clicks go to listeners set on the holder, with the gift id or the node
 * stored as view tags so the listeners can identify the row.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.util.NumberUtils;

public class GiftViewHolder extends BaseShoppingCartViewHolder<ShoppingCartNodes.GiftNode> {
    private View.OnClickListener mProductDeleteClickListener;
    private View.OnClickListener mImageClickListener;

    public void setProductDeleteClickListener(View.OnClickListener productDeleteClickListener) {
        mProductDeleteClickListener = productDeleteClickListener;
    }

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        mImageClickListener = imageClickListener;
    }

    public GiftViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ShoppingCartNodes.GiftNode giftNode) {
        int nodeType = giftNode.getNodeType();
        ShoppingCartEntity.GiftEntity giftEntity = giftNode.getEntity();
        // 图片
        ImageView productImage = (ImageView) getHelper().getView(R.id.item_cart_product_iv);
        // The image and the whole content area carry the gift id and share the image listener, so
        // a tap on either reaches the same handler.
        productImage.setTag(giftEntity.id);
        productImage.setOnClickListener(mImageClickListener);
        getHelper().setTag(giftEntity.id, R.id.item_cart_content_rl)
                .setOnClickLister(mImageClickListener, R.id.item_cart_content_rl);
        loadImage(productImage, giftEntity.img);

        // 其他基本信息
        getHelper().setText(giftEntity.name, R.id.item_cart_product_title_tv)
                .setText(String.format(HolderResource.sPackagePriceMask, NumberUtils.formatDecimalDefault(giftEntity.price)), R.id.item_cart_product_price_tv)
                .setText(String.format(HolderResource.sCountX, giftEntity.amount), R.id.item_cart_product_count_tv)
                .visible(R.id.item_cart_product_category_tv);
        getHelper().visible(R.id.item_cart_dividing);
        TextView totalTv = (TextView) getHelper().getView(R.id.item_cart_product_total_tv);
        // Only the last gift in a group shows the total, read from the parent node's
        // checkTotalMoney; the cast requires that parent to be an ActivitysNode. Other rows hide
        // the total and its dividers, which resets recycled views.
        if (giftNode.isLastPosition()) {
            ShoppingCartNodes.ActivitysNode headerNode = (ShoppingCartNodes.ActivitysNode) giftNode.getParent();
            totalTv.setVisibility(View.VISIBLE);
            getHelper().visible(R.id.item_cart_total_dividing_down, R.id.item_cart_total_dividing_up);
            float checkTotalMoney = headerNode.getEntity().checkTotalMoney;
            totalTv.setText(String.format(mContext.getString(R.string.goods_total_money), NumberUtils.formatDecimalDefault(checkTotalMoney)));
        } else {
            totalTv.setVisibility(View.GONE);
            getHelper().gone(R.id.item_cart_total_dividing_down, R.id.item_cart_total_dividing_up);
        }

        // Types 6 and 7 are the only node types handled here.
        if (nodeType == 6) {
            processGiftPresentNode(giftNode);
        } else if (nodeType == 7) {
            processGiftIncreaseNode(giftNode);
        }
    }

    private void processGiftPresentNode(ShoppingCartNodes.GiftNode giftNode) {
        getHelper()
                .setText(mContext.getResources().getString(R.string.present_gift), R.id.item_cart_product_category_tv)
                .gone(R.id.item_cart_product_delete_iv);
        ShoppingCartEntity.GiftEntity entity = giftNode.getEntity();
        // The warning stays hidden only when stock is positive and covers the amount; an amount of
        // 2 with stock 1, or any amount with stock 0, shows it.
        if (entity.amount <= entity.stockCount && entity.stockCount > 0) {
            getHelper().gone(R.id.item_cart_product_freight_state_tv);
        } else {
            getHelper().visible(R.id.item_cart_product_freight_state_tv)
                    .setText(mContext.getResources().getString(R.string.already_stocks), R.id.item_cart_product_freight_state_tv);
        }
    }

    private void processGiftIncreaseNode(ShoppingCartNodes.GiftNode giftNode) {
        // Invisible rather than gone outside edit mode, so the icon keeps its space and the row
        // layout does not shift when edit mode toggles.
        if (isInEditMode()) {
            getHelper().visible(R.id.item_cart_product_delete_iv);
        } else {
            getHelper().invisible(R.id.item_cart_product_delete_iv);
        }
        // The node tag lets the delete listener know which redemption gift to remove.
        getHelper()
                .setText(mContext.getResources().getString(R.string.redemption), R.id.item_cart_product_category_tv)
                .setTag(giftNode, R.id.item_cart_product_delete_iv)
                .setOnClickLister(mProductDeleteClickListener, R.id.item_cart_product_delete_iv);

        ShoppingCartEntity.GiftEntity entity = giftNode.getEntity();
        // The checks run in order: stock of zero or less shows no_stock; otherwise stock below the
        // amount (3 in stock for 5 requested) shows low_stocks; otherwise the label is hidden.
        if (entity.stockCount <= 0) {
            getHelper().visible(R.id.item_cart_product_freight_state_tv)
                    .setText(mContext.getResources().getString(R.string.no_stock), R.id.item_cart_product_freight_state_tv);
        } else if (entity.stockCount < entity.amount) {
            getHelper().visible(R.id.item_cart_product_freight_state_tv)
                    .setText(mContext.getResources().getString(R.string.low_stocks), R.id.item_cart_product_freight_state_tv);
        } else {
            getHelper().gone(R.id.item_cart_product_freight_state_tv);
        }
    }
}
