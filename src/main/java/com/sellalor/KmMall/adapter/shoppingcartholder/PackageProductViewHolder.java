/*
 * Binds one product inside a package row of the shopping cart: image, title, count and final
 * price, with the category, freight and delete views hidden and the item divider made invisible.
 * When the node is the last item of its package, it also shows the package subtotal read from the
 * parent PackageNode, adding a points text for members; other items hide the total and its two
 * dividers. The image and the content area share one click listener and are both tagged with the
 * child product id for that listener to read.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.util.NumberUtils;
import com.sellalor.KmMall.util.StringUtils;

public class PackageProductViewHolder extends BaseShoppingCartViewHolder<ShoppingCartNodes.PackageProductNode> {
    /**
     * Attached to both the image and the content layout on each bind, so it must be set before
     * bindData to take effect.
     */
    private View.OnClickListener mImageClickListener;
    /**
     * Decides whether the package subtotal line also carries the points text.
     */
    private boolean mIsMember;

    public void setMember(boolean isMember) {
        mIsMember = isMember;
    }

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        mImageClickListener = imageClickListener;
    }

    public PackageProductViewHolder(View inflate){
        super(inflate);
    }

    @Override
    public void bindData(ShoppingCartNodes.PackageProductNode packageProductNode) {
        ShoppingCartEntity.ChildProductEntity childProductEntity = packageProductNode.getEntity();
        ImageView imageView = (ImageView)getHelper().getView(R.id.item_cart_product_iv);
        imageView.setTag(childProductEntity.id);
        imageView.setOnClickListener(mImageClickListener);
        loadImage(imageView,childProductEntity.img);
        getHelper().setTag(childProductEntity.id,R.id.item_cart_content_rl)
                .setOnClickLister(mImageClickListener,R.id.item_cart_content_rl);
        getHelper().setText(childProductEntity.title,R.id.item_cart_product_title_tv)
                .setText(String.format(HolderResource.sCountX, childProductEntity.count),R.id.item_cart_product_count_tv)
                .setText(mContext.getString(R.string.ren_min_bi).concat(NumberUtils.formatDecimalDefault(childProductEntity.finalPrice)), R.id.item_cart_product_price_tv)
                .gone(R.id.item_cart_product_category_tv, R.id.item_cart_product_freight_state_tv)
                .invisible(R.id.item_cart_dividing)
                .gone(R.id.item_cart_product_delete_iv);
        // A recycled holder may have shown a total before, so both branches below set its
        // visibility and the dividers explicitly.
        TextView totalTv = (TextView) getHelper().getView(R.id.item_cart_product_total_tv);

        if (packageProductNode.isLastPosition()){
            // The cast expects a package product's parent to be a PackageNode; subtotal and points
            // come from that parent entity, not from the child.
            ShoppingCartNodes.PackageNode packageNode =(ShoppingCartNodes.PackageNode) packageProductNode.getParent();
            ShoppingCartEntity.ShopProductEntity packageProductEntity = packageNode.getEntity();
            totalTv.setVisibility(View.VISIBLE);
            getHelper().visible(R.id.item_cart_total_dividing_down, R.id.item_cart_total_dividing_up);
            String packageTotalMoney = NumberUtils.formatDecimalDefault(packageProductEntity.productPriceTotal);
            packageTotalMoney = String.format(HolderResource.sPackageTotal, packageTotalMoney);
            if (mIsMember) {
                String pvalue = packageNode.getEntity().pvalue;
                String pvalueText = String.format(HolderResource.sPointMask,pvalue);
                // Builds one string of subtotal, ten spaces, then points, coloring the subtotal
                // part red and the points part gray by matching those two substrings.
                SpannableStringBuilder builder = StringUtils.getColorTextSpan(packageTotalMoney
                                + HolderResource.BLANK_TEN + pvalueText
                        , 0xFFFF0000, 0xFF969696, packageTotalMoney, pvalueText);
                totalTv.setText(builder);
            }else {
                // Non-members see only the plain subtotal text, with no spans.
                totalTv.setText(packageTotalMoney);
            }
        }else {
            totalTv.setVisibility(View.GONE);
            getHelper().gone(R.id.item_cart_total_dividing_down, R.id.item_cart_total_dividing_up);
        }
    }

}
