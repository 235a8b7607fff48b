/*
 * Turns a shop item's gift rules into flat wrapper lists for drawing. mapperPresents handles gift
 * groups keyed by a present id. mapperIncrease handles single gifts keyed by dataId and then
 * overlays the amounts already chosen. Both are stateless static methods, and both return null
 * rather than an empty list when the item is null or has no rules.
 */
package com.sellalor.KmMall.model;

import android.util.Log;

import com.sellalor.KmMall.model.entity.GiftIncreaseWrapper;
import com.sellalor.KmMall.model.entity.GiftPresentWrapper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.GiftEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.ShopItemEntity;
import com.sellalor.KmMall.util.Checker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartGiftMapper {

    private static final String TAG = ShoppingCartGiftMapper.class.getSimpleName();

    /**
     * 满赠的mapper
     * 将原始的数据map成赠送需要绘制的数据
     *
     * @param shopItemEntity 店铺item Type
     * @return GiftPresentWrapper list
     */
    public static List<GiftPresentWrapper> mapperPresents(ShopItemEntity shopItemEntity) {
        // Stays null unless the item has at least one present group, so callers must handle a null
        // return.
        List<GiftPresentWrapper> giftMappers = null;
        if (shopItemEntity != null && !Checker.isEmpty(shopItemEntity.rulePresents)) {
            Map<String, List<GiftEntity>> rulePresents = shopItemEntity.rulePresents;
            giftMappers = new ArrayList<>();

            // Buffers one group's wrappers so that the group's stock result can be written to the
            // first wrapper once every gift in the group has been seen.
            List<GiftPresentWrapper> tempWrappers = new ArrayList<>();
            int tempCount = 0;
            boolean allHasStock = false;
            for (Map.Entry<String, List<GiftEntity>> listEntry : rulePresents.entrySet()) {
                String present = listEntry.getKey();

                List<GiftEntity> value = listEntry.getValue();
                for (GiftEntity giftEntity : value) {
                    GiftPresentWrapper giftWrapper = new GiftPresentWrapper();
                    giftWrapper.setGiftEntity(giftEntity);
                    giftWrapper.setPresent(present);
                    // Only the first gift of each group is marked as top, because tempCount is
                    // reset after every group.
                    if (tempCount == 0) {
                        giftWrapper.setTop(true);
                    }
                    // The group is marked as in stock only when every gift's stock covers its
                    // amount. For example, stocks 0 and 5 against amounts 1 and 3 give false.
                    if (giftEntity.stockCount > 0 && giftEntity.stockCount >= giftEntity.amount) {
                        Log.d(TAG, giftEntity.dataId + " true lo");
                        allHasStock = tempCount == 0 || allHasStock;
                    } else {
                        allHasStock = false;
                    }
                    tempCount++;
                    tempWrappers.add(giftWrapper);
                }

                // The stock result is stored on the group's first wrapper only. For example, a
                // group [g1, g2] yields two wrappers, and only g1 is top and carries the hasStock
                // value.
                GiftPresentWrapper giftPresentWrapper = tempWrappers.get(0);
                giftPresentWrapper.setHasStock(allHasStock);
                giftMappers.addAll(tempWrappers);
                // Reset so that the next group starts its own count, top marker and stock check.
                tempWrappers.clear();
                tempCount = 0;
                allHasStock = false;
            }
        }
        return giftMappers;
    }

    /**
     * 增送的Mapper
     *
     * @param shopItemEntity 店铺BaseBean
     * @return GiftIncreaseWrapper List
     */
    public static List<GiftIncreaseWrapper> mapperIncrease(ShopItemEntity shopItemEntity) {
        List<GiftIncreaseWrapper> giftMappers = null;
        if (shopItemEntity != null && !Checker.isEmpty(shopItemEntity.ruleGifts)) {
            Map<String, GiftEntity> ruleGifts = shopItemEntity.ruleGifts;
            giftMappers = new ArrayList<>();
            // Creates one wrapper per rule gift, with the map key as its dataId, in the map's
            // iteration order.
            for (Map.Entry<String, GiftEntity> entityEntry : ruleGifts.entrySet()) {
                GiftIncreaseWrapper giftWrapper = new GiftIncreaseWrapper();
                giftWrapper.setGiftEntity(entityEntry.getValue());
                giftWrapper.setDataId(entityEntry.getKey());
                giftMappers.add(giftWrapper);
            }
            // Overlays the chosen gifts: each chosen gift gives its amount as size to the first
            // wrapper with the same dataId, and chosen gifts with no matching rule are ignored.
            // For example, rules {a, b} with chosen [b x2] set size 2 on b only.
            if (!Checker.isEmpty(shopItemEntity.gifts)) {
                for (GiftEntity giftEntity : shopItemEntity.gifts) {
                    for (GiftIncreaseWrapper giftMapper : giftMappers) {
                        if (giftEntity.dataId.equals(giftMapper.getDataId())) {
                            giftMapper.setSize(giftEntity.amount); //遍历赠品 找到相同的id 将数量修改
                            break;
                        }
                    }
                }
            }
        }
        return giftMappers;
    }
}
