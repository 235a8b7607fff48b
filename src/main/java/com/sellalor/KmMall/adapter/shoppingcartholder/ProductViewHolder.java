/*
 * Binds one product row of the shopping cart list. bindData first applies what all product rows
 * share: image, title, price, points, checkbox, quantity stepper, gift list and reminder or
 * freight text. It then adjusts the divider and group total according to whether the node is a
 * standalone product or part of an activity group. Click handling uses listeners handed in through
 * the setters, so they must be set before bindData runs. Each listener finds its target through
 * the clicked view's tag, which holds the product node or, for the image and content area, the
 * product id. Edit mode and normal mode differ in which check state (2 or 1) the checkbox shows
 * and which listener it gets.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.model.ShoppingCartBeanHelper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.util.NumberUtils;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.AddAndSubView;

import java.util.List;

/**
 * 常见Holder，商品节点
 */

public class ProductViewHolder extends BaseShoppingCartViewHolder<ShoppingCartNodes.ProductNode> {
    private static final String TAG = ProductViewHolder.class.getSimpleName();
    private View.OnClickListener mImageClickListener;
    private View.OnClickListener mProductDeleteClickListener;
    private View.OnClickListener mProductActivityClickListener;
    private View.OnClickListener mProductCheckListener; //普通模式 只有选中 无数量修改
    /**
     * Points are shown only when both this flag and mIsUserLogin are true; both are read at bind
     * time, so set them before binding.
     */
    private boolean mIsMember;
    private boolean mIsUserLogin;

    public void setMember(boolean member) {
        mIsMember = member;
    }

    public void setUserLogin(boolean userLogin) {
        mIsUserLogin = userLogin;
    }

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        mImageClickListener = imageClickListener;
    }

    public void setProductDeleteClickListener(View.OnClickListener productDeleteClickListener) {
        mProductDeleteClickListener = productDeleteClickListener;
    }

    public void setProductActivityClickListener(View.OnClickListener productActivityClickListener) {
        mProductActivityClickListener = productActivityClickListener;
    }

    public void setProductCheckListener(View.OnClickListener productCheckListener) {
        mProductCheckListener = productCheckListener;
    }

    /**
     * Attached to the quantity stepper only for available products; unavailable rows hide the
     * stepper's container instead.
     */
    private AddAndSubView.AddAndSubListener mAddAndSubListener;

    public void setAddAndSubListener(AddAndSubView.AddAndSubListener addAndSubListener) {
        mAddAndSubListener = addAndSubListener;
    }

    /**
     * Used on the checkbox in edit mode for both available and unavailable products, so invalid
     * items can still be selected there.
     */
    private View.OnClickListener mEditModeClickListener;

    public void setEditModeClickListener(View.OnClickListener editModeClickListener) {
        mEditModeClickListener = editModeClickListener;
    }

    public ProductViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ShoppingCartNodes.ProductNode productNode) {
        // Common properties are applied for every node type; only types 3 and 2 get the extra
        // divider and total handling, and any other type keeps whatever those views showed before.
        int nodeType = productNode.getNodeType();
        setProductNodeCommonProperties(productNode);
        // 3: 单品节点, 2: 活动商品节点
        if (nodeType == 3) {
            processSingleProductNode(productNode);
        } else if (nodeType == 2) {
            processActivityProductNode(productNode);
        }
    }

    /**
     * 一些公共数据的设置
     */
    private void setProductNodeCommonProperties(ShoppingCartNodes.ProductNode productNode) {
        ShoppingCartEntity.ShopProductEntity shopProductEntity = productNode.getEntity();

        // The image carries the product id as its tag, so mImageClickListener reads the id rather
        // than the node.
        ImageView iv = (ImageView) getHelper().getView(R.id.item_cart_product_iv);
        loadImage(iv, shopProductEntity.img);
        iv.setTag(shopProductEntity.id);
        iv.setOnClickListener(mImageClickListener);
        // The content area gets the same id tag and listener, so a tap anywhere on the row body
        // acts like a tap on the image.
        getHelper().setTag(shopProductEntity.id, R.id.item_cart_content_rl)
                .setOnClickLister(mImageClickListener, R.id.item_cart_content_rl); // item的内容可点击

        // The delete button is tagged with the whole node, not the id. The price text is the
        // currency symbol followed by finalPrice formatted by NumberUtils.
        getHelper().setTag(productNode, R.id.item_cart_product_delete_iv)
                .setOnClickLister(mProductDeleteClickListener, R.id.item_cart_product_delete_iv)
                .setText(mContext.getString(R.string.ren_min_bi).concat(NumberUtils.formatDecimalDefault(shopProductEntity.finalPrice)), R.id.item_cart_product_price_tv);

        ShoppingCartEntity.PromotionEntity pricePromtotion = shopProductEntity.pricePromtotion;
        // With a price promotion type name, the title becomes that name, four spaces, then the
        // product title, and the name is passed again as the part to draw in white on app_red;
        // without one the plain title is set.
        if (pricePromtotion != null && !TextUtils.isEmpty(pricePromtotion.typeName)) {
            SpannableStringBuilder styledText = StringUtils.getRoundBackgroundSpan(
                    pricePromtotion.typeName + "    " + shopProductEntity.title,
                    ResourceUtil.getColor(R.color.app_red),
                    Color.WHITE, DensityUtil.dip2px(KmMallApplication.getInstance(), 7),
                    pricePromtotion.typeName
            );
            getHelper().setText(styledText, R.id.item_cart_product_title_tv);
        } else {
            getHelper().setText(shopProductEntity.title, R.id.item_cart_product_title_tv);
        }

        // invisible rather than gone keeps the points view's space, so the layout does not shift
        // between member and non-member rows.
        if (mIsUserLogin && mIsMember) {
            getHelper().visible(R.id.item_cart_product_points_count_tv)
                    .setText(String.format(mContext.getString(R.string.points_mask), shopProductEntity.pvalue)
                            , R.id.item_cart_product_points_count_tv);
        } else {
            getHelper().invisible(R.id.item_cart_product_points_count_tv);
        }

        ShoppingCartEntity.ReminderEntity reminder = shopProductEntity.reminder;
        final TextView ferightTv = (TextView) getHelper().getView(R.id.item_cart_product_freight_state_tv);
        TextView activityTv = (TextView) getHelper().getView(R.id.item_cart_product_activity_tv);
        AddAndSubView addAndSubView = (AddAndSubView) getHelper().getView(R.id.item_cart_asv);
        boolean isInEdit = isInEditMode();
        boolean isAvailable = productNode.isAvailable();
        LinearLayout mGiftLlv = (LinearLayout) getHelper().getView(R.id.item_cart_gift_llv);

        // An unavailable product hides gifts and the stepper's bottom area, gets a gray background
        // and always shows the reminder text, with 20dp margins and 14sp text.
        if (!isAvailable) {
            mGiftLlv.setVisibility(View.GONE);
            // In edit mode an unavailable product stays selectable (edit check state 2) and
            // deletable; in normal mode its checkbox is disabled, its listener cleared, the delete
            // button hidden and the invalid label shown.
            if (isInEdit) {
                getHelper().gone(R.id.item_cart_invalidate_tv)
                        .gone(R.id.item_cart_product_bottom_rl)
                        .visible(R.id.item_cart_product_delete_iv);
                getHelper().setEnable(true, R.id.item_cart_check_iv)
                        .setSelected(productNode.isChecked(2), R.id.item_cart_check_iv)
                        .setTag(productNode, R.id.item_cart_check_iv)
                        .setOnClickLister(mEditModeClickListener, R.id.item_cart_check_iv);
            } else {
                getHelper().visible(R.id.item_cart_invalidate_tv)
                        .gone(R.id.item_cart_product_bottom_rl)
                        .setEnable(false, R.id.item_cart_check_iv)
                        .setOnClickLister(null, R.id.item_cart_check_iv)
                        .invisible(R.id.item_cart_product_delete_iv);
            }
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_gray_background));
            ferightTv.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ferightTv.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(KmMallApplication.getInstance(), 20);
            lp.bottomMargin = DensityUtil.dip2px(KmMallApplication.getInstance(), 20);
            ferightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // reminder.code is read directly here, so unavailable products rely on a non-null
            // reminder. Code -1003 formats its message with minCount, -1004 with maxCount and
            // userPurchase, and any other code uses the message unformatted.
            if (reminder.code == -1003) {
                ferightTv.setText(String.format(HolderResource.getRemindMsgByCode(reminder.code), shopProductEntity.minCount));
            } else if (reminder.code == -1004) {
                ferightTv.setText(String.format(HolderResource.getRemindMsgByCode(reminder.code),
                        shopProductEntity.maxCount, shopProductEntity.userPurchase));
            } else {
                ferightTv.setText(HolderResource.getRemindMsgByCode(reminder.code));
            }

        } else {
            // Gifts are shown only when the affix list is non-empty; the container is reused
            // across binds, so it is explicitly hidden otherwise.
            List<ShoppingCartEntity.PromotionProductData> affixProductList = shopProductEntity.affixProductList;
            if (!Checker.isEmpty(affixProductList)) {
                mGiftLlv.setVisibility(View.VISIBLE);
                processAffixItem(affixProductList, mGiftLlv);
            } else {
                mGiftLlv.setVisibility(View.GONE);
            }

            // The background is reset to gray_white because a recycled view may still carry the
            // gray of an unavailable row.
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
            getHelper().gone(R.id.item_cart_invalidate_tv)
                    .visible(R.id.item_cart_product_bottom_rl);
            addAndSubView.setEnabled(true);
            addAndSubView.setTag(productNode);
            addAndSubView.setAddAndSubListener(mAddAndSubListener);
            // The stepper's upper bound is the stock count and its value is the cart count, with
            // the node as tag so mAddAndSubListener knows which product changed.
            addAndSubView.setMaxReactNum(shopProductEntity.stockCount);
            addAndSubView.setCurrentNum(shopProductEntity.count);
            // Edit mode uses check state 2 and mEditModeClickListener and shows delete; normal
            // mode uses check state 1 and mProductCheckListener and hides delete with invisible.
            if (isInEdit) {
                getHelper().setEnable(true, R.id.item_cart_check_iv)
                        .setTag(productNode, R.id.item_cart_check_iv)
                        .setSelected(productNode.isChecked(2), R.id.item_cart_check_iv)
                        .setOnClickLister(mEditModeClickListener, R.id.item_cart_check_iv)
                        .visible(R.id.item_cart_product_delete_iv);
            } else {
                getHelper().setEnable(true, R.id.item_cart_check_iv)
                        .setTag(productNode, R.id.item_cart_check_iv)
                        .setSelected(productNode.isChecked(1), R.id.item_cart_check_iv)
                        .setOnClickLister(mProductCheckListener, R.id.item_cart_check_iv)
                        .invisible(R.id.item_cart_product_delete_iv);
            }

            // These margins and the 12sp size undo the 20dp margins and 14sp set in the
            // unavailable branch when this view is reused.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ferightTv.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(KmMallApplication.getInstance(), 0);
            lp.bottomMargin = DensityUtil.dip2px(KmMallApplication.getInstance(), 0);
            ferightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Priority of the line under the product: a product error reminder first, then nothing
            // when freight is exactly 0, otherwise the freight charge text.
            if (ShoppingCartBeanHelper.isProduceError(shopProductEntity.reminder)) {
                ferightTv.setVisibility(View.VISIBLE);
                if (reminder.code == -1003) {
                    ferightTv.setText(String.format(HolderResource.getRemindMsgByCode(reminder.code), shopProductEntity.minCount));
                } else if (reminder.code == -1004) {
                    ferightTv.setText(String.format(HolderResource.getRemindMsgByCode(reminder.code),
                            shopProductEntity.maxCount, shopProductEntity.userPurchase));
                } else {
                    ferightTv.setText(HolderResource.getRemindMsgByCode(reminder.code));
                }
            } else if (shopProductEntity.freight == 0) {
                ferightTv.setVisibility(View.GONE);
            } else {
                ferightTv.setVisibility(View.VISIBLE);
                ferightTv.setText(String.format(mContext.getString(R.string.goods_need_feright),
                        NumberUtils.formatDecimalDefault(shopProductEntity.freight)));
            }

            // The activity label is tagged with the node only when order promotions exist;
            // otherwise tag and listener are cleared so a recycled label cannot fire for a stale
            // product.
            if (Checker.isEmpty(shopProductEntity.orderPromtotions)) {
                activityTv.setVisibility(View.INVISIBLE);
                activityTv.setTag(null);
                activityTv.setOnClickListener(null);
            } else {
                activityTv.setVisibility(View.VISIBLE);
                activityTv.setTag(productNode);
                activityTv.setOnClickListener(mProductActivityClickListener);
            }
        }
    }

    private void processActivityProductNode(ShoppingCartNodes.ProductNode productNode) {
        // A type-2 node is cast to ActivitysNode here, so its parent must be one; any other parent
        // type throws ClassCastException.
        ShoppingCartNodes.ActivitysNode activitysNode = (ShoppingCartNodes.ActivitysNode) productNode.getParent();
        boolean needShowTotal = !activitysNode.isHasGift();
        //最后一项 显示这一组的总金额，不是促销金额
        boolean isLast = productNode.isLastPosition();
        // Only the group's last product, and only when the group has no gift, shows the group
        // total: the extra divider appears and the normal divider runs to the left edge.
        if (isLast && needShowTotal) {
            TextView totalTv = (TextView) getHelper().getView(R.id.item_cart_product_total_tv);
            totalTv.setVisibility(View.VISIBLE);
            getHelper().visible(R.id.item_cart_total_dividing_down);
            getHelper().setMarginLeft(0, R.id.item_cart_dividing);

            ShoppingCartNodes.ActivitysNode parent = (ShoppingCartNodes.ActivitysNode) productNode.getParent();
            // The total comes from the parent's entity, cast to ShopItemEntity, and is its
            // checkTotalMoney formatted into goods_total_money.
            ShoppingCartEntity.ShopItemEntity entity = (ShoppingCartEntity.ShopItemEntity) parent.getEntity();
            String checkTotalMoney = NumberUtils.formatDecimalDefault(entity.checkTotalMoney);
            totalTv.setText(String.format(mContext.getString(R.string.goods_total_money), checkTotalMoney));
        } else {
            // Other products in the group hide the total and indent the divider by
            // S_DIVIDING_MARGIN.
            getHelper().gone(R.id.item_cart_total_dividing_down, R.id.item_cart_product_total_tv);
            getHelper().setMarginLeft(
                    HolderResource.S_DIVIDING_MARGIN, R.id.item_cart_dividing);
        }
    }

    /**
     * 填充赠品列表，复用已有的子View，不足时补充inflate
     */
    public void processAffixItem(List<ShoppingCartEntity.PromotionProductData> affixProductList, LinearLayout mGiftLlv) {
        //1.处理gift复用的问题
        int wantedSize = affixProductList.size();
        // Child views are only ever added, never removed. With 3 gifts and 1 existing child, 2
        // rows are inflated and attached to mGiftLlv; a later bind with 1 gift keeps all 3
        // children and hides 2 of them.
        int realSize = mGiftLlv.getChildCount();
        if (wantedSize > realSize) {
            int diff = wantedSize - realSize;
            for (int i = 0; i < diff; i++) {
                LayoutInflater.from(mContext).inflate(R.layout.item_affix_product, mGiftLlv, true);
                KLog.d(TAG, "item_affix_product inflated");
            }
        }

        //2.设置ViewGroup下的数据
        realSize = mGiftLlv.getChildCount();
        // Children past the wanted size are set GONE rather than removed, so they can be reused on
        // the next bind.
        for (int i = 0; i < realSize; i++) {
            View rootView = mGiftLlv.getChildAt(i);
            if (i < wantedSize) {
                rootView.setVisibility(View.VISIBLE);
                ShoppingCartEntity.PromotionProductData gift = affixProductList.get(i);
                TextView giftCountTv = (TextView) rootView.findViewById(R.id.item_cart_affix_count_tv);
                TextView giftName = (TextView) rootView.findViewById(R.id.item_cart_affix_dec_tv);

                String giftCountStr = "";
                // 库存已被抢完
                if (gift.stockCount <= 0) {
                    giftCountStr = HolderResource.sAlreadyStocks;
                } else
                    // 赠品库存小于选择的数量
                    if (gift.stockCount < gift.num) {
                        giftCountStr = String.format(HolderResource.sCountX, gift.stockCount);
                    } else
                        // 正常
                        giftCountStr = String.format(HolderResource.sCountX, gift.num);
                giftCountTv.setText(giftCountStr);

                // Builds an HTML string from the gift label and the title with the color name red,
                // then renders it through Html.fromHtml.
                String mulGiftStr = StringUtils.getHtmlFontText("", HolderResource.sPresentGiftText, " " + gift.productTitle, "red");
                giftName.setText(Html.fromHtml(mulGiftStr));
            } else
                rootView.setVisibility(View.GONE);
        }
    }

    /**
     * A standalone product always shows a full-width divider and no group total, clearing what an
     * activity row may have left on a reused view.
     */
    private void processSingleProductNode(ShoppingCartNodes.ProductNode productNode) {
        getHelper().setMarginLeft(0, R.id.item_cart_dividing);
        getHelper().gone(R.id.item_cart_product_total_tv, R.id.item_cart_total_dividing_down);
    }
}
