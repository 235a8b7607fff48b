/*
 * Binds a shopping-cart promotion row: the promotion type name, a description, and a gift button
 * whose presence and wording depend on the promotion state. A met promotion shows its description
 * in green; an unmet one shows its bracketed promotion name in dark text and no button. For met
 * gift promotions, ShoppingCartBeanHelper picks the meet-gift or the increase-gift path, and each
 * path either hides the button or shows it with a reselect or a select label. A shown button is
 * tagged with the ActivitysNode, so the shared click listener can tell which promotion was tapped.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.ShoppingCartBeanHelper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.ResourceUtil;

public class ActivityViewHolder extends BaseShoppingCartViewHolder<ShoppingCartNodes.ActivitysNode> {
    /**
     * Shared by every button state and read during bindData, so it must be set before rows are
     * bound to take effect on them.
     */
    private View.OnClickListener mActivityChoseRedemptionClickListener;

    public void setActivityChoseRedemptionClickListener(View.OnClickListener activityChoseRedemptionClickListener) {
        mActivityChoseRedemptionClickListener = activityChoseRedemptionClickListener;
    }

    public ActivityViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ShoppingCartNodes.ActivitysNode activitysNode) {
        ShoppingCartEntity.ShopItemEntity activityEntity = activitysNode.getEntity();
        getHelper().setText(activityEntity.promotionTypeName, R.id.item_cart_activity_reduction_tv);

        if (activityEntity.meet) {
            getHelper().setTextColor(HolderResource.sColorGreen, R.id.item_cart_activity_des_tv)
                    .setText(activityEntity.describe, R.id.item_cart_activity_des_tv);
            if (ShoppingCartBeanHelper.isMeetGiftOrIncreaseGift(activityEntity)) {
                // 如果是满赠或加赠，则需要判定是否已经选择赠品
                onMaybeNeedShowChose(activitysNode);
            } else {
                // 否则，不需要显示任何操作（即赠品框）
                noChoseActivity();
            }
        } else {
            getHelper().setTextColor(HolderResource.sColor_333333, R.id.item_cart_activity_des_tv)
                    .setText(addBrackets(activityEntity.promotionName), R.id.item_cart_activity_des_tv);
            // 如果不满足活动规则的话，也不需要展示任何操作按钮
            noChoseActivity();
        }
    }

    /**
     * 判断是否需要展示选择赠品
     *
     * @param activitysNode
     */
    private void onMaybeNeedShowChose(ShoppingCartNodes.ActivitysNode activitysNode) {
        ShoppingCartEntity.ShopItemEntity activityEntity = activitysNode.getEntity();
        // Meet-gift is checked first, so an entity that matches both helpers takes the meet-gift
        // path.
        if (ShoppingCartBeanHelper.isMeetGift(activityEntity)) {
            setMeetGiftInfo(activitysNode, activityEntity);
        } else if (ShoppingCartBeanHelper.isIncreaseGift(activityEntity)) {
            setMeetIncreaseInfo(activitysNode);
        }
    }

    /**
     * 设置加赠的赠品内容
     * 如果赠品规则为空的话，则不展示任何按钮
     * 否则已选择赠品时显示“重新选择赠品”，未选择时显示“选赠品”
     *
     * @param activitysNode
     */
    private void setMeetIncreaseInfo(ShoppingCartNodes.ActivitysNode activitysNode) {
        ShoppingCartEntity.ShopItemEntity activityEntity = activitysNode.getEntity();
        if (Checker.isEmpty(activityEntity.ruleGifts)) {
            // 赠品规则为空的话，则不做任何处理
            noChoseActivity();
        } else {
            // A countChoosed above zero offers reselection; zero or a negative value shows the
            // select label instead.
            if (activityEntity.countChoosed > 0) {
                // 说明已经选择了，则需要再选择赠品
                hasChoseActivity(activitysNode);
            } else {
                // 没有选择赠品的话，则需要显示“选赠品”
                getHelper()
                        .visible(R.id.item_cart_activity_chose_tv)
                        .setTextColor(HolderResource.sColorGreen, R.id.item_cart_activity_chose_tv)
                        .setText(HolderResource.sSelectRedemptionText, R.id.item_cart_activity_chose_tv)
                        .setTag(activitysNode, R.id.item_cart_activity_chose_tv)
                        .setOnClickLister(mActivityChoseRedemptionClickListener, R.id.item_cart_activity_chose_tv)
                        .setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_green_stroke_btn_bg),
                                R.id.item_cart_activity_chose_tv);
            }
        }
    }

    /**
     * 设置满赠的赠品内容
     * 如果赠品为空的话，则不展示任何选择结果
     * 如果赠品不为空的话，则显示“重新选赠品”按钮
     *
     * @param activitysNode
     * @param activityEntity
     */
    private void setMeetGiftInfo(ShoppingCartNodes.ActivitysNode activitysNode, ShoppingCartEntity.ShopItemEntity activityEntity) {
        // Unlike the increase-gift path, no chosen count is checked here: any non-empty
        // rulePresents shows the reselect button.
        if (Checker.isEmpty(activityEntity.rulePresents)) {
            noChoseActivity();
        } else {
            // 说明已经选择了，则需要再选择赠品
            hasChoseActivity(activitysNode);
        }
    }

    /**
     * 已经选择了赠品
     */
    private void hasChoseActivity(ShoppingCartNodes.ActivitysNode activitysNode) {
        // The tag and listener are set on every bind because the view may be recycled from a row
        // for a different promotion.
        getHelper()
                .visible(R.id.item_cart_activity_chose_tv)
                .setTag(activitysNode, R.id.item_cart_activity_chose_tv)
                .setOnClickLister(mActivityChoseRedemptionClickListener, R.id.item_cart_activity_chose_tv)
                .setTextColor(HolderResource.sColorGreen, R.id.item_cart_activity_chose_tv)
                .setText(HolderResource.sReselectText, R.id.item_cart_activity_chose_tv)
                .setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_green_stroke_btn_bg),
                        R.id.item_cart_activity_chose_tv);
    }


    /**
     * 文字添加括号
     *
     * @param text
     */
    private String addBrackets(String text) {
        // Wraps the text by formatting it into the brackets_mask string resource.
        return String.format(ResourceUtil.getString(R.string.brackets_mask), text);
    }

    /**
     * 不展示选择赠品按钮
     */
    private void noChoseActivity() {
        // Clears the listener as well as hiding the view, so a recycled row cannot deliver a click
        // for a promotion it no longer shows.
        getHelper().gone(R.id.item_cart_activity_chose_tv)
                .setOnClickLister(null, R.id.item_cart_activity_chose_tv);
    }

}
