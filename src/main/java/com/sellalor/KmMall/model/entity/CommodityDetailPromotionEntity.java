/*
 * Holds a promotion response as plain beans. The outer object carries a code, a message and one
 * ReturnObjectEntity with status, stock, prices, a PurchaseInfoEntity of purchase limits and a
 * list of PromotionInfoEntity entries. Each method is a plain setter or getter with no checks, so
 * nothing here relates minBuy to maxBuy or stock to promotionStock. Unlike the product detail
 * beans, none of these classes implements Serializable.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

/**
 * 商品详情界面 促销活动界面请求实体类
 */
public class CommodityDetailPromotionEntity {

    /**
     * Text code; nothing here compares or interprets it.
     */
    private String code;
    private String message;
    /**
     * Null until setReturnObject runs; getReturnObject returns whatever was last set.
     */
    private ReturnObjectEntity returnObject;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public static class ReturnObjectEntity {

        /**
         * Status is a String whose values are not interpreted in this class.
         */
        private String status;
        private int stock;
        /**
         * Double, while reducePrice below is a float. Mixing them widens the float: 0.1f becomes
         * 0.10000000149011612 as a double.
         */
        private double finalPrice;
        private float reducePrice;
        /**
         * Null until setPurchaseInfo runs, so getPurchaseInfo().getMaxBuy() throws
         * NullPointerException in that case.
         */
        private PurchaseInfoEntity purchaseInfo;
        /**
         * Kept by reference; getPromotionInfo returns the very list the setter received, or null
         * if it was never set.
         */
        private List<PromotionInfoEntity> promotionInfo;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setFinalPrice(double finalPrice) {
            this.finalPrice = finalPrice;
        }

        public float getReducePrice() {
            return reducePrice;
        }

        public void setReducePrice(float reducePrice) {
            this.reducePrice = reducePrice;
        }

        public void setPurchaseInfo(PurchaseInfoEntity purchaseInfo) {
            this.purchaseInfo = purchaseInfo;
        }

        public void setPromotionInfo(List<PromotionInfoEntity> promotionInfo) {
            this.promotionInfo = promotionInfo;
        }

        public String getStatus() {
            return status;
        }

        public int getStock() {
            return stock;
        }

        public double getFinalPrice() {
            return finalPrice;
        }

        public PurchaseInfoEntity getPurchaseInfo() {
            return purchaseInfo;
        }

        public List<PromotionInfoEntity> getPromotionInfo() {
            return promotionInfo;
        }

        /**
         * 限购信息
         */
        public static class PurchaseInfoEntity {

            /**
             * An int code whose meaning is not defined or checked here.
             */
            private int sellUpType;
            /**
             * Unset limits read as 0, so a caller cannot tell a missing limit from a limit of 0.
             */
            private int minBuy;
            private int maxBuy;
            private int promotionSell;
            private int purchaseNum;
            /**
             * Stored apart from the outer stock field; no code here keeps the two consistent.
             */
            private int promotionStock;

            public void setSellUpType(int sellUpType) {
                this.sellUpType = sellUpType;
            }

            public void setMinBuy(int minBuy) {
                this.minBuy = minBuy;
            }

            public void setMaxBuy(int maxBuy) {
                this.maxBuy = maxBuy;
            }

            public void setPromotionSell(int promotionSell) {
                this.promotionSell = promotionSell;
            }

            public void setPurchaseNum(int purchaseNum) {
                this.purchaseNum = purchaseNum;
            }

            public void setPromotionStock(int promotionStock) {
                this.promotionStock = promotionStock;
            }

            public int getSellUpType() {
                return sellUpType;
            }

            public int getMinBuy() {
                return minBuy;
            }

            public int getMaxBuy() {
                return maxBuy;
            }

            public int getPromotionSell() {
                return promotionSell;
            }

            public int getPurchaseNum() {
                return purchaseNum;
            }

            public int getPromotionStock() {
                return promotionStock;
            }
        }

        /**
         * 促销活动
         */
        public static class PromotionInfoEntity {

            /**
             * The id is an int while the name and type name are free text.
             */
            private int promotionId;
            private String promotionName;
            private String promotionTypeName;

            public void setPromotionName(String promotionName) {
                this.promotionName = promotionName;
            }

            public void setPromotionId(int promotionId) {
                this.promotionId = promotionId;
            }

            public void setPromotionTypeName(String promotionTypeName) {
                this.promotionTypeName = promotionTypeName;
            }

            public String getPromotionName() {
                return promotionName;
            }

            public int getPromotionId() {
                return promotionId;
            }

            public String getPromotionTypeName() {
                return promotionTypeName;
            }
        }
    }


}
