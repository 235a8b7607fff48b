/*
 * Binds the header row of a package in the shopping cart: title, delete button, a quantity stepper
 * and a check box whose behavior depends on availability and on edit mode. Unavailable packages
 * show their reminder message, hide and detach the stepper, and go through onNotAvailable;
 * available ones show the message only when ShoppingCartBeanHelper reports an error, wire the
 * stepper to stock and count, and go through onAvailable. Both paths fall into onEditMode when
 * isInEditMode is true. All listeners must be set before binding, because each bind copies the
 * current field values into the views.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.ShoppingCartBeanHelper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.view.AddAndSubView;

public class PackageViewHolder extends BaseShoppingCartViewHolder<ShoppingCartNodes.PackageNode> {
    /**
     * Views get the PackageNode as their tag alongside these listeners, so a listener can find the
     * bound package from the clicked view.
     */
    private View.OnClickListener mProductCheckListener;
    private AddAndSubView.AddAndSubListener mAddAndSubListener;
    private View.OnClickListener mEditModeClickListener;
    private View.OnClickListener mProductDeleteClickListener;

    public void setProductDeleteClickListener(View.OnClickListener productDeleteClickListener) {
        mProductDeleteClickListener = productDeleteClickListener;
    }

    public void setProductCheckListener(View.OnClickListener productCheckListener) {
        mProductCheckListener = productCheckListener;
    }

    public void setAddAndSubListener(AddAndSubView.AddAndSubListener addAndSubListener) {
        mAddAndSubListener = addAndSubListener;
    }

    public PackageViewHolder(View inflate) {
        super(inflate);
    }

    @Override
    public void bindData(ShoppingCartNodes.PackageNode packageNode) {
        ShoppingCartEntity.ShopProductEntity shopProductEntity = packageNode.getEntity();
        getHelper().setText(shopProductEntity.title, R.id.item_cart_title_tv)
                .setTag(packageNode, R.id.item_cart_delete_iv)
                .setOnClickLister(mProductDeleteClickListener, R.id.item_cart_delete_iv);

        AddAndSubView addAndSubView = (AddAndSubView) getHelper().getView(R.id.item_cart_asv);
        boolean enable = packageNode.isAvailable();
        if (!enable) {
            showErrorMsg(shopProductEntity);
            // Clearing tag and listener keeps a recycled stepper from reporting changes against a
            // package bound earlier.
            addAndSubView.setTag(null);
            addAndSubView.setAddAndSubListener(null);
            addAndSubView.setVisibility(View.GONE);
            onNotAvailable(packageNode);
        } else {
            // An available package still shows its reminder when the helper flags an error;
            // otherwise the state text is hidden so a recycled row drops an old message.
            if (ShoppingCartBeanHelper.isProduceError(((ShoppingCartEntity.ShopProductEntity) packageNode.getEntity()).reminder)) {
                showErrorMsg(shopProductEntity);
            } else {
                getHelper().gone(R.id.item_cart_package_state_tv);
            }

            addAndSubView.setVisibility(View.VISIBLE);
            addAndSubView.setEnabled(true);
            addAndSubView.setTag(packageNode);
            addAndSubView.setAddAndSubListener(mAddAndSubListener);
            // The stepper's limit comes from stock and its value from the package count.
            addAndSubView.setMaxReactNum(shopProductEntity.stockCount);
            addAndSubView.setCurrentNum(shopProductEntity.count);
            onAvailable(packageNode);
        }
    }

    private void showErrorMsg(ShoppingCartEntity.ShopProductEntity shopProductEntity) {
        // The -1003 mask takes one argument, the minimum count; the -1004 mask takes the maximum
        // count and the user's purchased quantity; any other code's message is shown as is.
        if (shopProductEntity.reminder.code == -1003) {
            getHelper().visible(R.id.item_cart_package_state_tv).setText(String.format(HolderResource.getRemindMsgByCode(shopProductEntity.reminder.code), shopProductEntity.minCount)
                    , R.id.item_cart_package_state_tv);
        } else if (shopProductEntity.reminder.code == -1004) {
            getHelper().visible(R.id.item_cart_package_state_tv).setText(String.format(HolderResource.getRemindMsgByCode(shopProductEntity.reminder.code), shopProductEntity.maxCount, shopProductEntity.userPurchase)
                    , R.id.item_cart_package_state_tv);
        } else {
            getHelper().visible(R.id.item_cart_package_state_tv).setText(HolderResource.getRemindMsgByCode(shopProductEntity.reminder.code)
                    , R.id.item_cart_package_state_tv);
        }
    }

    /**
     * The invalid label is always hidden here; outside edit mode the check box is enabled, tagged
     * and reflects check state 1, while the delete icon is invisible, so it still keeps its space
     * in the layout.
     */
    private void onAvailable(ShoppingCartNodes.PackageNode packageNode) {
        getHelper().gone(R.id.item_cart_invalidate_tv);
        boolean inEditMode = isInEditMode();
        if (inEditMode) {
            getHelper().visible(R.id.item_cart_delete_iv);
            onEditMode(packageNode);
        } else {
            getHelper().setEnable(true, R.id.item_cart_check_iv)
                    .invisible(R.id.item_cart_delete_iv)
                    .setTag(packageNode, R.id.item_cart_check_iv)
                    .setOnClickLister(mProductCheckListener, R.id.item_cart_check_iv)
                    .setSelected(packageNode.isChecked(1), R.id.item_cart_check_iv);
        }
    }

    /**
     * Outside edit mode an unavailable package shows the invalid label and a disabled check box
     * with no tag or listener, yet still displays its state-1 checked value; in edit mode it gets
     * the same enabled check box as an available package.
     */
    private void onNotAvailable(ShoppingCartNodes.PackageNode packageNode) {

        boolean inEditMode = isInEditMode();
        if (inEditMode) {
            getHelper().gone(R.id.item_cart_invalidate_tv)
                    .visible(R.id.item_cart_delete_iv);
            onEditMode(packageNode);
        } else {
            getHelper().visible(R.id.item_cart_invalidate_tv)
                    .invisible(R.id.item_cart_delete_iv)
                    .setSelected(packageNode.isChecked(1), R.id.item_cart_check_iv)
                    .setTag(null, R.id.item_cart_check_iv)
                    .setEnable(false, R.id.item_cart_check_iv)
                    .setOnClickLister(null, R.id.item_cart_check_iv);
        }
    }

    /**
     * Reads check state 2 rather than the state 1 used outside edit mode, and attaches
     * mEditModeClickListener instead of mProductCheckListener.
     */
    private void onEditMode(ShoppingCartNodes.PackageNode packageNode) {
        getHelper().setEnable(true, R.id.item_cart_check_iv)
                .setTag(packageNode, R.id.item_cart_check_iv)
                .setSelected(packageNode.isChecked(2), R.id.item_cart_check_iv)
                .setOnClickLister(mEditModeClickListener, R.id.item_cart_check_iv);
    }

    public void setEditModeClickListener(View.OnClickListener editModeClickListener) {
        mEditModeClickListener = editModeClickListener;
    }
}
