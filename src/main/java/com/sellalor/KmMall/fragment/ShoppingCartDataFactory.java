/*
 * Turns shopping-cart lists into the comma-separated strings sent as request parameters: one
 * string of product ids, and one of id:count pairs for the added gifts that were chosen.
 */
package com.sellalor.KmMall.fragment;

import com.sellalor.KmMall.model.entity.GiftIncreaseWrapper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.util.log.KLog;

import java.util.List;

public class ShoppingCartDataFactory {

    public static final String COMMA = ",";
    public static final String COLON = ":";
    private static final String TAG = ShoppingCartDataFactory.class.getSimpleName();


    /**
     * 根据传进来的productIds list对象封装成
     *      3041,2357,1534
     */
    public static String createProductPidS(List<ShoppingCartEntity.ShopProductEntity> productIds) {

        StringBuilder builder = new StringBuilder();
        int temp = 0;
        int size = productIds.size();
        for (ShoppingCartEntity.ShopProductEntity productId : productIds) {
            // The counter puts a comma after every entry but the last, so pids 3041, 2357 and 1534
            // give 3041,2357,1534, and an empty list gives an empty string.
            temp ++;
            builder.append(productId.pid);
            if (temp < size) {
                builder.append(COMMA);
            }
        }

        String ids = builder.toString();

        KLog.d(TAG, "createProductPidS:" + ids);
        return ids;
    }

    /**
     * 根据传进来的选中加赠品对象封装成指定格式参数
     *      4655:1,9214:3
     */
    public static String createIncreaseGiftPmap(List<GiftIncreaseWrapper> presentGift) {

        StringBuilder builder = new StringBuilder();
        int temp = 0;
        int size = presentGift.size();
        for (GiftIncreaseWrapper giftIncreaseWrapper : presentGift) {
            temp ++;
            // Each gift becomes dataId:size, so gift 4655 with size 1 and gift 9214 with size 3
            // give 4655:1,9214:3.
            builder.append(giftIncreaseWrapper.getDataId()).append(COLON).append(giftIncreaseWrapper.getSize());
            if (temp < size) {
                builder.append(COMMA);
            }
        }
        String s = builder.toString();
        KLog.d(TAG, "createGiftPmap" + s);
        return s;

    }


}
