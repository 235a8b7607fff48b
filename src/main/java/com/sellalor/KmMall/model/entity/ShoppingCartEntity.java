/*
 * Data model for a shopping cart: returnObject holds a ShopCartTotal and a list of ShopEntity
 * shops. Each shop holds ShopItemEntity promotion groups, and each group holds ShopProductEntity
 * products with gifts. Products nest child products, promotions, a reminder and affix products.
 * All fields are public and assigned directly. Each level's toString embeds the toString of its
 * nested objects. ShopProductEntity is the only Parcelable type, and its parcel form keeps only
 * its primitive and string fields.
 */
package com.sellalor.KmMall.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * The cart payload is kept in the public returnObject field, which has no accessor.
 */
public class ShoppingCartEntity extends BaseEntity {

    public ShoppingCartDetailEntity returnObject;

    @Override
    public String toString() {
        // Prepends the BaseEntity text, separated by four spaces, so the inherited fields appear
        // before the cart detail.
        return super.toString() + "    " + "ShoppingCartEntity{" +
                "returnObject=" + returnObject +
                '}';
    }

    public static class ShoppingCartDetailEntity {
        public ShopCartTotal shopcartTotal;
        public List<ShopEntity> shopList;

        @Override
        public String toString() {
            return "ShoppingCartDetailEntity{" +
                    "shopcartTotal=" + shopcartTotal +
                    ", shopList=" + shopList +
                    '}';
        }
    }

    /**
     * Cart-wide totals whose money amounts are Strings, unlike the float amounts in ShopEntity, so
     * arithmetic on them needs parsing first.
     */
    public static class ShopCartTotal {
        public String additionalMoney;
        public String allMoney;
        public String checkTotalMoney;  //只计算被选中商品价格
        public int checkedProductCount;
        public String productPvalue;
        public String reductionMoney;
        public Map<String, Integer> giftStockMap;  //每个赠品的剩余数量

        @Override
        public String toString() {
            return "ShopCartTotal{" +
                    "additionalMoney='" + additionalMoney + '\'' +
                    ", allMoney='" + allMoney + '\'' +
                    ", checkTotalMoney='" + checkTotalMoney + '\'' +
                    ", checkedProductCount=" + checkedProductCount +
                    ", productPvalue='" + productPvalue + '\'' +
                    ", reductionMoney='" + reductionMoney + '\'' +
                    ", giftStockMap=" + giftStockMap +
                    '}';
        }
    }

    /**
     * Totals for one shop; money values are floats, while checkedProductCount is a String and
     * productCount is an int.
     */
    public static class ShopEntity {
        public float additionalMoney;
        public float allMoney;
        public float checkTotalMoney;
        public String checkedProductCount;
        public float freight;
        public String id;
        public List<ShopItemEntity> itemList;
        public String name;
        public int productCount;
        public String productPvalue;
        public float reductionMoney;
        public String uncalculateMoney;
        //免运费额度
        public float freePrice;

        @Override
        public String toString() {
            return "ShopEntity{" +
                    "allMoney='" + allMoney + '\'' +
                    ", checkTotalMoney='" + checkTotalMoney + '\'' +
                    ", checkedProductCount='" + checkedProductCount + '\'' +
                    ", freight='" + freight + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", productCount=" + productCount +
                    ", additionalMoney='" + additionalMoney + '\'' +
                    ", reductionMoney='" + reductionMoney + '\'' +
                    ", uncalculateMoney='" + uncalculateMoney + '\'' +
                    ", itemList=" + itemList +
                    ", freePrice='" + freePrice +
                    '\'' +
                    '}';
        }
    }

    /**
     * One promotion group inside a shop, tying a promotion id, type and name to its products and
     * gifts.
     */
    public static class ShopItemEntity {
        public float checkTotalMoney;
        public int countChoosed;
        public String describe;
        public int giftCount;
        public List<GiftEntity> gifts;
        public String id; //促销id
        public boolean meet;
        public String presents;//庄家赠品的文案说明
        public String promotionName;//促销名称
        public int promotionType;//促销类型
        public String promotionTypeName;
        public List<ShopProductEntity> productList;
        /**
         * ruleGifts maps each key to a single gift, while rulePresents maps each key to a list of
         * gifts.
         */
        public Map<String, GiftEntity> ruleGifts;
        public Map<String, List<GiftEntity>> rulePresents;//庄家赠

        @Override
        public String toString() {
            return "ShopItemEntity{" +
                    "id='" + id + '\'' +
                    ", checkTotalMoney='" + checkTotalMoney + '\'' +
                    ", promotionType=" + promotionType +
                    ", promotionTypeName='" + promotionTypeName + '\'' +
                    ", promotionName='" + promotionName + '\'' +
                    ", meet='" + meet + '\'' +
                    ", describe='" + describe + '\'' +
                    ", presents='" + presents + '\'' +
                    ", rulePresents=" + rulePresents +
                    ", countChoosed=" + countChoosed +
                    ", giftCount=" + giftCount +
                    ", gifts=" + gifts +
                    ", ruleGifts=" + ruleGifts +
                    ", productList=" + productList +
                    '}';
        }
    }

    /**
     * One cart line; implements Parcelable so it can be passed inside an Android Parcel, although
     * only part of its data survives that trip.
     */
    public static class ShopProductEntity implements Parcelable {
        public boolean check;//是否已经选中
        public int count;  //购买数量
        public float finalPrice;  //商品单价
        public String id; //skuId
        public int stockCount;
        public String img;
        public String orderPromotionId;  //促销id
        public List<PromotionEntity> orderPromtotions;  //当前所有生效促销活动
        public String pid; //productId
        public float productPriceTotal; //商品总额
        public String title; //商品名称
        public PromotionEntity pricePromtotion; //通用促销文案
        public String pvalue;
        public ReminderEntity reminder;
        public List<ChildProductEntity> childProductList;
        public float freight;
        public List<PromotionProductData> affixProductList; //配套商品列表
        public int minCount;
        public int maxCount;
        public int userPurchase;


        @Override
        public String toString() {
            return "ShopProductEntity{" +
                    "check=" + check +
                    ", count=" + count +
                    ", finalPrice=" + finalPrice +
                    ", id='" + id + '\'' +
                    ", stockCount=" + stockCount +
                    ", img='" + img + '\'' +
                    ", orderPromotionId='" + orderPromotionId + '\'' +
                    ", orderPromtotions=" + orderPromtotions +
                    ", pid='" + pid + '\'' +
                    ", productPriceTotal=" + productPriceTotal +
                    ", title='" + title + '\'' +
                    ", pricePromtotion=" + pricePromtotion +
                    ", pvalue='" + pvalue + '\'' +
                    ", reminder=" + reminder +
                    ", childProductList=" + childProductList +
                    ", freight=" + freight +
                    ", affixProductList=" + affixProductList +
                    ", minCount=" + minCount +
                    ", maxCount=" + maxCount +
                    ", userPurchase=" + userPurchase +
                    '}';
        }

        /**
         * Reads the 15 values in exactly the order writeToParcel writes them; a field added to one
         * side without the same position on the other shifts every value after it.
         * orderPromtotions, pricePromtotion, reminder, childProductList and affixProductList are
         * never written, so they come back null. This is the only constructor declared, so the
         * class has no implicit no-argument constructor.
         */
        protected ShopProductEntity(Parcel in) {
            // The boolean travels as a byte, and any nonzero byte reads back as true.
            check = in.readByte() != 0;
            count = in.readInt();
            finalPrice = in.readFloat();
            id = in.readString();
            stockCount = in.readInt();
            img = in.readString();
            orderPromotionId = in.readString();
            pid = in.readString();
            productPriceTotal = in.readFloat();
            title = in.readString();
            pvalue = in.readString();
            freight = in.readFloat();
            minCount = in.readInt();
            maxCount = in.readInt();
            userPurchase = in.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (check ? 1 : 0));
            dest.writeInt(count);
            dest.writeFloat(finalPrice);
            dest.writeString(id);
            dest.writeInt(stockCount);
            dest.writeString(img);
            dest.writeString(orderPromotionId);
            dest.writeString(pid);
            dest.writeFloat(productPriceTotal);
            dest.writeString(title);
            dest.writeString(pvalue);
            dest.writeFloat(freight);
            dest.writeInt(minCount);
            dest.writeInt(maxCount);
            dest.writeInt(userPurchase);
        }

        /**
         * Android looks up this static CREATOR to rebuild instances; newArray returns an array
         * whose slots are all null.
         */
        public static final Parcelable.Creator<ShopProductEntity> CREATOR = new Creator<ShopProductEntity>() {
            @Override
            public ShopProductEntity createFromParcel(Parcel source) {
                return new ShopProductEntity(source);
            }

            @Override
            public ShopProductEntity[] newArray(int size) {
                return new ShopProductEntity[size];
            }
        };
    }

    /**
     * One gift choice with its stock, the maximum number selectable and the condition value that
     * makes it available.
     */
    public static class GiftEntity {
        public int amount;
        public String dataId;//促销ID
        public String id;
        public String name;
        public float price;
        public String img; //促销活动赠品iamge路径
        public int maxAmount;//最多可选数量
        public int meetData;//条件(金额 或 数量)
        public int stockCount;

        @Override
        public String toString() {
            return "GiftEntity{" +
                    "dataId='" + dataId + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", price='" + price + '\'' +
                    ", img='" + img + '\'' +
                    ", maxAmount=" + maxAmount +
                    ", amount=" + amount +
                    ", meetData=" + meetData +
                    ", stockCount=" + stockCount +
                    '}';
        }
    }

    /**
     * A sub-product bundled in a cart line, with its own quantity, unit price, id, image and
     * title.
     */
    public static class ChildProductEntity {
        public int count; //子商品数量
        public float finalPrice;  //商品单价
        public String id;  //商品id
        public String img;  //子商品iamge路径
        public String title;//子商品名称

        @Override
        public String toString() {
            return "ChildProductEntity{" +
                    "id='" + id + '\'' +
                    ", img='" + img + '\'' +
                    ", title='" + title + '\'' +
                    ", count=" + count +
                    ", finalPrice='" + finalPrice + '\'' +
                    '}';
        }
    }

    /**
     * Used both for the list of active promotions and for the single general promotion text on a
     * product.
     */
    public static class PromotionEntity {
        public String id;
        public String name;
        public String typeName;

        @Override
        public String toString() {
            return "PromotionEntity{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", typeName='" + typeName + '\'' +
                    '}';
        }
    }

    /**
     * Status attached to a cart line, made up of a numeric code, a message and a normal flag.
     */
    public static class ReminderEntity {
        public int code;
        public String message;
        public boolean normal;

        @Override
        public String toString() {
            return "ReminderEntity{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    ", normal=" + normal +
                    '}';
        }
    }


    /**
     * Defines no toString, so ShopProductEntity.toString prints each affix product in the default
     * class-name and hash form.
     */
    public static class PromotionProductData {
        public String imagePath;  //图片路径
        public int num;  //配套商品数量
        public String productSkuId;  //配套商品ID
        public String productTitle;  //配套商品名称
        public int stockCount;  //配套商品库存
    }


}
