/*
 * Flattens a list of shops into one ordered list of view nodes and links each node to its parent,
 * so the list gives the display order and the parent links give the tree. Each shop emits a shop
 * node, then its items in order, then a settle node that points back at the shop node. Items that
 * are not activities put single products and packages directly under the shop. Activity items add
 * an activity node, its products and the nodes for its chosen gifts. All methods are static and
 * keep no state.
 */
package com.sellalor.KmMall.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sellalor.KmMall.model.entity.ShoppingCartEntity.ChildProductEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.GiftEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.PromotionEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.ShopEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.ShopItemEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.ShopProductEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.ActivitysNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.BaseNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.GiftNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.PackageNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.PackageProductNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.ProductNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.ShopNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.ShopSettleNode;
import com.sellalor.KmMall.util.Checker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartNodeMapper {

    /**
     * 将店铺数据展开成列表节点
     * 节点类型: 0店铺 1活动 2活动商品 3单品 4套餐 5套餐商品 6满赠赠品 7加价购赠品 8店铺结算
     */
    @Nullable
    public static List<BaseNode> mapper(List<ShopEntity> shopEntities) {
        // Null, not an empty list, is returned when there are no shops.
        List<BaseNode> baseTypeList = null;
        if (!Checker.isEmpty(shopEntities)) {
            baseTypeList = new ArrayList<>();
            for (ShopEntity shopEntity : shopEntities) {
                ShopNode shopType = new ShopNode();
                shopType.setNodeType(0);
                shopType.setEntity(shopEntity);
                baseTypeList.add(shopType);

                // Children are mapped before the shop's state is initialised, so the helper runs
                // with the shop's whole subtree already attached.
                shopEntityMapper(baseTypeList, shopEntity, shopType);

                ShoppingCartBeanHelper.initNodeAvailableAndCheckState(shopType);

                // The settle node is appended after all of the shop's nodes and is never added as
                // a child, so it follows the shop's last descendant only in the flat list.
                ShopSettleNode shopSettleNode = new ShopSettleNode();
                shopSettleNode.setNodeType(8);
                shopSettleNode.setEntity(shopEntity);
                shopSettleNode.setShopNode(shopType);

                baseTypeList.add(shopSettleNode);
            }
        }
        return baseTypeList;
    }

    private static void shopEntityMapper(List<BaseNode> baseTypeList, ShopEntity shopEntity, ShopNode shopType) {
        List<ShopItemEntity> itemList = shopEntity.itemList;
        for (ShopItemEntity activityItemEntity : itemList) {
            // Non-activity items get no node of their own; their products hang directly off the
            // shop node.
            if (ShoppingCartBeanHelper.isNotActivity(activityItemEntity)) {
                singleProductAndPackageMapper(baseTypeList, activityItemEntity, shopType);

            } else {
                ActivitysNode activitysNode = new ActivitysNode();
                activitysNode.setNodeType(1);
                activitysNode.setEntity(activityItemEntity);
                activitysNode.setParent(shopType);
                shopType.addChild(activitysNode);
                baseTypeList.add(activitysNode);
                activityEntityMapper(baseTypeList, activityItemEntity, activitysNode);

                // Runs only after activityEntityMapper has attached the activity's products and
                // gifts.
                ShoppingCartBeanHelper.initNodeAvailableAndCheckState(activitysNode);
            }
        }
    }

    /**
     * Appends the activity's products as type 2 nodes, then its gift nodes, all as children of
     * activitysNode and in list order.
     */
    private static void activityEntityMapper(List<BaseNode> baseTypeList, ShopItemEntity activityItemEntity, ActivitysNode activitysNode) {
        List<ShopProductEntity> productList = activityItemEntity.productList;
        int temp = 0;
        int size = productList.size();
        for (ShopProductEntity shopProductEntity : productList) {
            ProductNode productNode = new ProductNode();
            productNode.setNodeType(2);
            productNode.setEntity(shopProductEntity);
            productNode.initCheckState(shopProductEntity.check, 1);

            boolean enable = checkProductEnable(shopProductEntity);
            productNode.setAvailable(enable);
            setActivityPositionIfHave(productNode);

            productNode.setParent(activitysNode);
            activitysNode.addChild(productNode);
            // Marks only the activity's last product. For example, with three products only the
            // third gets lastPosition.
            if (++temp == size) {
                productNode.setLastPosition(true);
            }
            baseTypeList.add(productNode);

        }
        // For a full-gift activity only the group named by presents is shown. With presents "A"
        // and rulePresents {A: [g1, g2], B: [g3]}, nodes g1 and g2 are added and g2 is last. An
        // empty presents, an empty map or an absent key adds nothing and sets hasGift false; a
        // known key with an empty list sets hasGift true but adds no node.
        if (ShoppingCartBeanHelper.isMeetGift(activityItemEntity)) {
            Map<String, List<GiftEntity>> rulePresents = activityItemEntity.rulePresents;
            String presents = activityItemEntity.presents;

            if (!TextUtils.isEmpty(presents) && !Checker.isEmpty(rulePresents)) {
                if (rulePresents.containsKey(presents)){
                    presentsMapper(baseTypeList, rulePresents.get(presents), activitysNode);
                    activitysNode.setHasGift(true);
                }else {
                    activitysNode.setHasGift(false);
                }
            } else {
                activitysNode.setHasGift(false);
            }
        } else if (ShoppingCartBeanHelper.isIncreaseGift(activityItemEntity)) {
            if (!Checker.isEmpty(activityItemEntity.gifts)) {
                giftIncreasesMapper(baseTypeList,activityItemEntity.gifts,activitysNode);
                activitysNode.setHasGift(true);
            }else {
                activitysNode.setHasGift(false);
            }
        }
    }

    private static void giftIncreasesMapper(List<BaseNode> baseTypeList, List<GiftEntity> gifts, ActivitysNode activitysNode) {
        int temp = 0;
        int size = gifts.size();
        for (GiftEntity giftEntity : gifts) {
            GiftNode giftNode = new GiftNode();
            giftNode.setNodeType(7);
            giftNode.setEntity(giftEntity);
            // As with products, only the final gift node of the list is flagged as last.
            if (++temp == size){
                giftNode.setLastPosition(true);
            }
            giftNode.setParent(activitysNode);
            activitysNode.addChild(giftNode);
            baseTypeList.add(giftNode);
        }
    }

    private static void presentsMapper(List<BaseNode> baseTypeList, List<GiftEntity> giftEntities, ActivitysNode activitysNode) {
        if (!Checker.isEmpty(giftEntities)) {
            int temp = 0;
            int size = giftEntities.size();
            for (GiftEntity giftEntity : giftEntities) {
                GiftNode giftNode = new GiftNode();
                giftNode.setNodeType(6);
                giftNode.setEntity(giftEntity);
                if (++temp == size){
                    giftNode.setLastPosition(true);
                }
                giftNode.setParent(activitysNode);
                activitysNode.addChild(giftNode);

                baseTypeList.add(giftNode);
            }
        }
    }

    /**
     * Single products become type 3 nodes under the shop, and packages expand into a package node
     * followed by its sub-products. A product matching neither test adds no node. Single products
     * never get a lastPosition flag.
     */
    private static void singleProductAndPackageMapper(List<BaseNode> baseTypeList, ShopItemEntity activityItemEntity, ShopNode shopType) {
        List<ShopProductEntity> productList = activityItemEntity.productList;
        for (ShopProductEntity shopProductEntity : productList) {
            if (ShoppingCartBeanHelper.isSingleProduct(shopProductEntity)) {
                ProductNode productNode = new ProductNode();
                productNode.setNodeType(3);
                productNode.setEntity(shopProductEntity);
                productNode.initCheckState(shopProductEntity.check, 1);

                boolean enable = checkProductEnable(shopProductEntity);
                productNode.setAvailable(enable);
                setActivityPositionIfHave(productNode);

                productNode.setParent(shopType);
                shopType.addChild(productNode);

                baseTypeList.add(productNode);
            } else if (ShoppingCartBeanHelper.isPackageProduct(shopProductEntity)) {
                packageProductMapper(baseTypeList, shopProductEntity, shopType);
            }

        }
    }

    /**
     * A product is available unless ShoppingCartBeanHelper judges its reminder invalid.
     */
    private static boolean checkProductEnable(ShopProductEntity shopProductEntity) {
        return !ShoppingCartBeanHelper.isProductInvalidate(shopProductEntity.reminder);
    }

    private static void packageProductMapper(List<BaseNode> baseTypeList, ShopProductEntity shopProductEntity, ShopNode shopType) {
        PackageNode packageNode = new PackageNode();
        packageNode.setNodeType(4);
        packageNode.setEntity(shopProductEntity);
        packageNode.initCheckState(shopProductEntity.check, 1);

        // The package node is appended before its sub-products, so they follow it directly in the
        // list.
        packageNode.setParent(shopType);
        boolean enable = checkProductEnable(shopProductEntity);
        packageNode.setAvailable(enable);
        shopType.addChild(packageNode);

        baseTypeList.add(packageNode);

        List<ChildProductEntity> childProductList = shopProductEntity.childProductList;
        int tempCount = 0;
        int size = childProductList.size();
        // Sub-products get no check state or availability of their own here; only the last one is
        // flagged lastPosition.
        for (ChildProductEntity childProductEntity : childProductList) {
            PackageProductNode packageProductNode = new PackageProductNode();
            packageProductNode.setNodeType(5);
            packageProductNode.setEntity(childProductEntity);
            packageProductNode.setParent(packageNode);
            packageNode.addChild(packageProductNode);
            if (++tempCount == size) {
                packageProductNode.setLastPosition(true);
            }
            baseTypeList.add(packageProductNode);
        }
    }

    /**
     * Stores the index of the product's chosen promotion within orderPromtotions. For example, ids
     * [p1, p2, p3] with orderPromotionId p2 give position 1. With no match or an empty list, the
     * position is not set.
     */
    private static void setActivityPositionIfHave(ProductNode productNode) {
        ShopProductEntity shopProductEntity = productNode.getEntity();
        List<PromotionEntity> orderPromtotions = shopProductEntity.orderPromtotions;
        if (!Checker.isEmpty(orderPromtotions)) {
            int tempCount =0;
            for (PromotionEntity orderPromtotion : orderPromtotions) {
                if (orderPromtotion.id.equals(shopProductEntity.orderPromotionId)) {
                    productNode.setActivityPosition(tempCount);
                    return;
                }
                tempCount++;
            }
        }
    }

}
