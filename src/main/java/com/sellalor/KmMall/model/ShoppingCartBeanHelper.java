/*
 * Static rules for the shopping cart. Predicates classify cart entities by id suffix or prefix, by
 * promotion type and by reminder code. Walkers over the ShoppingCartNodes tree set up, pass on and
 * collect check states. The initializing and collecting walkers use check mode 1, while the
 * passing and testing helpers take the mode from the caller.
 */
package com.sellalor.KmMall.model;

import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.util.Checker;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartBeanHelper {
    /**
     * Reminder codes that mark a product as invalid; matched by isProductInvalidate.
     */
    public static final int[] INVALIDATE_PRODUCT_CODES = {-998, -999, -1000};
    private static final String TAG = ShoppingCartBeanHelper.class.getSimpleName();
    public static final String NON_ACTIVITY_ID = "_0";

    /**
     * promotionType values tested by the predicates below: 3 meet-gift, 4 coupon, 5 increase-gift
     * and 6 full-cut.
     */
    public static final int ACTIVITY_TYPE_PRESENT = 3;
    public static final int ACTIVITY_TYPE_COUPON = 4;
    public static final int ACTIVITY_TYPE_ADD = 5;
    public static final int ACTIVITY_TYPE_FULL_CUT = 6;
    public static final String PREFIX_SINGLE_PRODUCT = "n_";
    public static final String PREFIX_PACKAGE_PRODUCT = "c_";
    /**
     * Reminder code for a product with no problem; any other code in a present reminder counts as
     * an error.
     */
    private static final int SUCCESS_CODE = 200;

    public static boolean isNotActivity(final ShoppingCartEntity.ShopItemEntity activityItemEntity) {
        // A plain suffix test: "123_0" matches, but "123_10" does not, because the last two
        // characters must be an underscore then a zero.
        return activityItemEntity.id.endsWith(NON_ACTIVITY_ID);
    }


    public static boolean isMeetGiftOrIncreaseGift(final ShoppingCartEntity.ShopItemEntity activityItemEntity) {
        return isIncreaseGift(activityItemEntity) || isMeetGift(activityItemEntity);
    }

    public static final boolean isFullCut(final ShoppingCartEntity.ShopItemEntity activityItemEntity) {
        return ACTIVITY_TYPE_FULL_CUT == activityItemEntity.promotionType;
    }

    public static final boolean isCoupon(final ShoppingCartEntity.ShopItemEntity activityItemEntity) {
        return ACTIVITY_TYPE_COUPON == activityItemEntity.promotionType;
    }

    public static boolean isMeetGift(final ShoppingCartEntity.ShopItemEntity activityItemEntity) {
        return ACTIVITY_TYPE_PRESENT == activityItemEntity.promotionType;
    }

    public static boolean isIncreaseGift(final ShoppingCartEntity.ShopItemEntity activityItemEntity) {
        return ACTIVITY_TYPE_ADD == activityItemEntity.promotionType;
    }

    public static boolean isSingleProduct(final ShoppingCartEntity.ShopProductEntity shopProductEntity) {
        return shopProductEntity.pid.startsWith(PREFIX_SINGLE_PRODUCT);
    }

    public static boolean isPackageProduct(final ShoppingCartEntity.ShopProductEntity shopProductEntity) {
        // The c_ prefix alone is not enough: the product must also list child products, so a c_
        // entry without children is neither a package nor, by its prefix, a single product.
        return shopProductEntity.pid.startsWith(PREFIX_PACKAGE_PRODUCT) && !Checker.isEmpty(shopProductEntity.childProductList);
    }

    public static final boolean isProduceError(final ShoppingCartEntity.ReminderEntity reminderEntity) {
        return reminderEntity != null && reminderEntity.code != SUCCESS_CODE;
    }

    /**
     * True only if every CheckChain child is checked in the given mode. Children of other types
     * are skipped, so a node whose children are all plain nodes gives true, and a node with no
     * children gives false.
     */
    public static boolean checkStateFromChildren(final ShoppingCartNodes.BaseNode baseNode, final int checkMode) {
        boolean result = false;

        if (!Checker.isEmpty(baseNode.getChildren())) {
            final List<ShoppingCartNodes.BaseNode> children = baseNode.getChildren();
            for (final ShoppingCartNodes.BaseNode child : children) {
                if (child instanceof ShoppingCartNodes.CheckChain && !((ShoppingCartNodes.CheckChain) child).isChecked(checkMode)) {
                    return false;
                }
            }
            return true;
        }

        return result;
    }

    /**
     * The first pass marks the node available once any CheckChain child is, and never marks it
     * unavailable. The second pass runs only when available and sets the mode 1 state to true
     * unless an available child is unchecked. Example: A available and checked, B unavailable and
     * unchecked gives true, since B is not counted.
     */
    public static void initNodeAvailableAndCheckState(final ShoppingCartNodes.CheckChainNode activityNode) {
        final List<ShoppingCartNodes.BaseNode> children = activityNode.getChildren();
        for (final ShoppingCartNodes.BaseNode child : children) {
            if (child instanceof ShoppingCartNodes.CheckChain && ((ShoppingCartNodes.CheckChain) child).isAvailable()) {
                activityNode.setAvailable(true);
                break;
            }
        }
        if (activityNode.isAvailable()) {
            boolean hasOneAvailableNoChecked = false;
            for (final ShoppingCartNodes.BaseNode child : children) {
                if (!(child instanceof ShoppingCartNodes.CheckChain)) {
                    continue;
                }
                final ShoppingCartNodes.CheckChain checkChain = (ShoppingCartNodes.CheckChain) child;
                if (checkChain.isAvailable() && !checkChain.isChecked(1)) {

                    hasOneAvailableNoChecked = true;
                    break;
                }
            }
            activityNode.initCheckState(!hasOneAvailableNoChecked, 1);
        }
    }

    /**
     * Only the direct parent is told, and only when it is a CheckChain; going any higher is left
     * to that parent's own method.
     */
    public static void updateParentCheckState(final ShoppingCartNodes.BaseNode scBaseNode, final boolean checkState, final int checkMode) {
        if (scBaseNode.getParent() != null && scBaseNode.getParent() instanceof ShoppingCartNodes.CheckChain) {
            ((ShoppingCartNodes.CheckChain) scBaseNode.getParent()).updateParentCheckState(checkState, checkMode);
        }
    }

    /**
     * Passes the new state to each direct CheckChain child; deeper levels depend on that child's
     * own method.
     */
    public static void updateChildrenCheckState(final ShoppingCartNodes.BaseNode baseNode
            , final boolean checkState, final int checkMode) {
        if (!Checker.isEmpty(baseNode.getChildren())) {
            final List<ShoppingCartNodes.BaseNode> children = baseNode.getChildren();
            for (final ShoppingCartNodes.BaseNode scBaseNode : children) {
                if (scBaseNode instanceof ShoppingCartNodes.CheckChain) {
                    ((ShoppingCartNodes.CheckChain) scBaseNode).updateChildrenCheckState(checkState, checkMode);
                }
            }
        }
    }

    /**
     * Walks depth first, adding each available CheckableNode before its descendants; unavailable
     * nodes are left out, but their subtrees are still searched. Returns null, not an empty list,
     * for a node without children, which is why the recursive result is tested with
     * Checker.isEmpty.
     */
    public static List<ShoppingCartNodes.CheckableNode> getAllCheckableFilterInvalidate(final ShoppingCartNodes.BaseNode scBaseNode) {
        List<ShoppingCartNodes.CheckableNode> checkableNodes = null;
        if (!Checker.isEmpty(scBaseNode.getChildren())) {
            checkableNodes = new ArrayList<>();
            final List<ShoppingCartNodes.BaseNode> children = scBaseNode.getChildren();
            for (ShoppingCartNodes.BaseNode baseNode : children) {
                if (baseNode instanceof ShoppingCartNodes.CheckableNode && ((ShoppingCartNodes.CheckableNode) baseNode).isAvailable()) {
                    checkableNodes.add((ShoppingCartNodes.CheckableNode) baseNode);
                }
                final List<ShoppingCartNodes.CheckableNode> allCheckable = getAllCheckableFilterInvalidate(baseNode);
                if (!Checker.isEmpty(allCheckable)) {
                    checkableNodes.addAll(allCheckable);
                }
            }
        }
        return checkableNodes;
    }

    /**
     * Collects the entities of products and packages checked in mode 1, looking directly under the
     * shop and inside ActivitysNode groups; other node types and their subtrees add nothing.
     */
    public static List<ShoppingCartEntity.ShopProductEntity> getAllCheckProduct(final ShoppingCartNodes.ShopNode shopNode) {
        final List<ShoppingCartEntity.ShopProductEntity> skuIds = new ArrayList<>();
        final List<ShoppingCartNodes.BaseNode> children = shopNode.getChildren();
        getAllCheckProductInternal(skuIds, children);
        return skuIds;
    }

    private static void getAllCheckProductInternal(final List<ShoppingCartEntity.ShopProductEntity> idContainer, final List<ShoppingCartNodes.BaseNode> nodes) {
        for (final ShoppingCartNodes.BaseNode child : nodes) {
            if (child instanceof ShoppingCartNodes.ProductNode) {
                if (((ShoppingCartNodes.ProductNode) child).isChecked(1)) {
                    idContainer.add(((ShoppingCartNodes.ProductNode) child).getEntity());
                }
            } else if (child instanceof ShoppingCartNodes.PackageNode) {
                if (((ShoppingCartNodes.PackageNode) child).isChecked(1)) {
                    idContainer.add(((ShoppingCartNodes.PackageNode) child).getEntity());
                }
            } else if (child instanceof ShoppingCartNodes.ActivitysNode) {
                getAllCheckProductInternal(idContainer, child.getChildren());
            }
        }
    }

    /**
     * A product with no reminder can settle, one with a reminder only if its code is 200, and a
     * null product cannot.
     */
    public static boolean isProductCanSettle(final ShoppingCartEntity.ShopProductEntity productEntity) {
        return productEntity != null
                && (productEntity.reminder == null
                || productEntity.reminder.code == SUCCESS_CODE);
    }

    /**
     * True only when the reminder exists and its code is listed in INVALIDATE_PRODUCT_CODES: -999
     * gives true, 200 gives false, and a null reminder gives false.
     */
    public static boolean isProductInvalidate(final ShoppingCartEntity.ReminderEntity reminder) {
        if (reminder != null) {
            int reminderCode = reminder.code;
            boolean result = false;
            for (final int invalidateProductCode : INVALIDATE_PRODUCT_CODES) {
                if (reminderCode == invalidateProductCode) {
                    return true;
                }
            }
            return result;
        }

        return false;
    }
}
